package com.elnoren.mobile.payment;

import android.view.View;

/**
 * Pay button: submits the payment with the chosen pay type.
 */
class OkClickListener implements View.OnClickListener {

    final PaymentFragment fragment;

    OkClickListener(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.submitPayment();
    }
}
