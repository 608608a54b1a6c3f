package com.elnoren.mobile.payment;

import android.view.View;

/**
 * WeChat row: chooses WeChat and keeps the choice for next time; a reward (prize_sign 1) is paid
 * from the wallet only, so the row then does nothing.
 */
class WxClickListener implements View.OnClickListener {

    final PaymentFragment fragment;

    WxClickListener(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.prizeSign == 1) {
            return;
        }
        fragment.clearSelection();
        fragment.selectPayType(1);
        fragment.saveLastPayType(1);
    }
}
