/*
 * Turns a click on the back button into a back press on the hosting fragment's activity.
 */
package com.elnoren.mobile.login.personalInfo;

import android.view.View;

/**
 * The top bar's back button.
 */
class BackClickListener implements View.OnClickListener {
    private final BasicInfoFragment host;

    BackClickListener(BasicInfoFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.getActivity().onBackPressed();
    }
}
