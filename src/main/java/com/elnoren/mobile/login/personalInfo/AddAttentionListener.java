package com.elnoren.mobile.login.personalInfo;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.DynamicDataInfo;

/**
 * The more menu's "follow the group": closes the menu and follows the topic's group.
 */
class AddAttentionListener implements View.OnClickListener {
    private final BasicInfoFragment host;
    private final DynamicDataInfo item;
    private final PopupWindow popup;

    AddAttentionListener(BasicInfoFragment host, DynamicDataInfo item, PopupWindow popup) {
        this.host = host;
        this.item = item;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        host.setCircleAttention(item, true);
    }
}
