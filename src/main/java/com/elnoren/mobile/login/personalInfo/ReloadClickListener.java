/*
 * Retries the list load through the host reached via the DynamicListCallback, so a tap on the
 * failure prompt runs the same load that paging uses.
 */
package com.elnoren.mobile.login.personalInfo;

import android.view.View;

/**
 * The "load failed" prompt: loads the list again.
 */
class ReloadClickListener implements View.OnClickListener {
    private final BasicInfoFragment.DynamicListCallback callback;

    ReloadClickListener(BasicInfoFragment.DynamicListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.host.loadDynamicList();
    }
}
