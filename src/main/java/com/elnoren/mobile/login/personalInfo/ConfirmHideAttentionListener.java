package com.elnoren.mobile.login.personalInfo;

import android.content.DialogInterface;

import com.elnoren.mobile.group.DynamicDataInfo;

/**
 * The OK of "unfollow": the user no longer follows a topic's group (type 1), or a note's author
 * specially.
 */
class ConfirmHideAttentionListener implements DialogInterface.OnClickListener {
    private final BasicInfoFragment host;
    private final int type;
    private final DynamicDataInfo item;

    ConfirmHideAttentionListener(BasicInfoFragment host, int type, DynamicDataInfo item) {
        this.host = host;
        this.type = type;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (type == 1) {
            host.setCircleAttention(item, false);
        } else {
            host.setContactTop(item.getCreateId(), false);
        }
    }
}
