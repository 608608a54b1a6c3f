package com.elnoren.mobile.login.personalInfo;

import android.content.DialogInterface;

import com.elnoren.mobile.group.DynamicDataInfo;

/**
 * The OK of the shield dialog, whose question depends on whether the user follows the group (type
 * 1) or the note's author: unfollows what is followed, else no longer shows it in the user's feed.
 */
class ShieldConfirmListener implements DialogInterface.OnClickListener {
    private final BasicInfoFragment host;
    private final int type;
    private final DynamicDataInfo item;

    ShieldConfirmListener(BasicInfoFragment host, int type, DynamicDataInfo item) {
        this.host = host;
        this.type = type;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (type == 1) {
            if (item.getCircle() != null && item.getCircle().getAttention() == 1) {
                host.setCircleAttention(item, false);
            } else {
                host.closeTopicDynamic(item);
            }
        } else if (host.contactManager.isSpecialAttention(item.getCreateId())) {
            host.setContactTop(item.getCreateId(), false);
        } else {
            host.setSpecialContact(item);
        }
    }
}
