package com.elnoren.mobile.payment;

import android.view.View;

/**
 * Alipay row: chooses Alipay and keeps the choice for next time; a reward (prize_sign 1) is paid
 * from the wallet only, so the row then does nothing.
 */
class AliClickListener implements View.OnClickListener {

    final PaymentFragment fragment;

    AliClickListener(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.prizeSign == 1) {
            return;
        }
        fragment.clearSelection();
        fragment.selectPayType(2);
        fragment.saveLastPayType(2);
    }
}
