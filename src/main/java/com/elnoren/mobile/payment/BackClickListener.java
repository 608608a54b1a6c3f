/*
 * Handles the title-bar back button by passing the click to the host activity's back handling,
 * like a normal back press.
 */
package com.elnoren.mobile.payment;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final PaymentFragment fragment;

    BackClickListener(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mActivity.onBackPressed();
    }

}
