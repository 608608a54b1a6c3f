package com.elnoren.mobile.login.personalInfo;

import android.content.DialogInterface;

import com.elnoren.mobile.group.DynamicDataInfo;

/**
 * The OK of "don't show": a topic's group (type 1), or a note's author, no longer shows in the
 * user's feed.
 */
class ConfirmHideListener implements DialogInterface.OnClickListener {
    private final BasicInfoFragment host;
    private final int type;
    private final DynamicDataInfo item;

    ConfirmHideListener(BasicInfoFragment host, int type, DynamicDataInfo item) {
        this.host = host;
        this.type = type;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (type == 1) {
            host.closeTopicDynamic(item);
        } else {
            host.setSpecialContact(item);
        }
    }
}
