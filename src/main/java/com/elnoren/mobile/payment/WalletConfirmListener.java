package com.elnoren.mobile.payment;

import android.content.DialogInterface;

/**
 * OK of the wallet confirm dialog: requests the order paid from the wallet (type 3).
 */
class WalletConfirmListener implements DialogInterface.OnClickListener {

    final PaymentFragment fragment;

    WalletConfirmListener(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.requestPay(3);
    }
}
