package com.elnoren.mobile.payment;

import android.view.View;

/**
 * Hides the loading view some time after the pay-order answer.
 */
class DismissRunnable implements Runnable {

    final PayRequestTask task;

    DismissRunnable(PayRequestTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.loadingView.setVisibility(View.GONE);
    }
}
