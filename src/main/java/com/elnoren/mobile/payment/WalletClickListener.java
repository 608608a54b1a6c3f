package com.elnoren.mobile.payment;

import android.view.View;

/**
 * Wallet row: chooses the wallet and keeps the choice for next time. A balance too small covers
 * the row with the wallet mask, which takes the taps.
 */
class WalletClickListener implements View.OnClickListener {

    final PaymentFragment fragment;

    WalletClickListener(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.clearSelection();
        fragment.selectPayType(3);
        fragment.saveLastPayType(3);
    }
}
