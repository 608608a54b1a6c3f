package com.elnoren.mobile.login.personalInfo;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.DynamicDataInfo;

/**
 * The more menu's shield entry: closes the menu and asks whether to hide (or unfollow) the item's
 * source.
 */
class ShieldClickListener implements View.OnClickListener {
    private final BasicInfoFragment host;
    private final DynamicDataInfo item;
    private final PopupWindow popup;

    ShieldClickListener(BasicInfoFragment host, DynamicDataInfo item, PopupWindow popup) {
        this.host = host;
        this.item = item;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        host.confirmShieldDynamic(item);
    }
}
