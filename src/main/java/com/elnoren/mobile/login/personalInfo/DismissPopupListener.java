package com.elnoren.mobile.login.personalInfo;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Closes the more menu (its cancel entry, or a tap beside it).
 */
class DismissPopupListener implements View.OnClickListener {
    private final PopupWindow popup;

    DismissPopupListener(BasicInfoFragment host, PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
