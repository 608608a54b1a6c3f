package com.elnoren.mobile.login.personalInfo;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.DynamicDataInfo;

/**
 * The more menu's special follow entry: closes the menu and no longer follows the note's author
 * specially.
 */
class CancelSpecialAttentionListener implements View.OnClickListener {
    private final BasicInfoFragment host;
    private final DynamicDataInfo item;
    private final PopupWindow popup;

    CancelSpecialAttentionListener(BasicInfoFragment host, DynamicDataInfo item, PopupWindow popup) {
        this.host = host;
        this.item = item;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        host.setContactTop(item.getCreateId(), false);
    }
}
