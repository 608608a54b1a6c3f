package com.elnoren.mobile.payment;

import android.content.DialogInterface;

/**
 * OK of the failure dialog: closes it and leaves the screen open to pay again.
 */
class ResultDialogListener implements DialogInterface.OnClickListener {

    final PaymentFragment fragment;

    ResultDialogListener(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
