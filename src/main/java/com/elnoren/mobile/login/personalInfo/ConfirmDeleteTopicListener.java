package com.elnoren.mobile.login.personalInfo;

import android.content.DialogInterface;

import com.elnoren.mobile.group.DynamicDataInfo;

/**
 * The delete dialog's OK on a topic: deletes it on the server.
 */
class ConfirmDeleteTopicListener implements DialogInterface.OnClickListener {
    private final BasicInfoFragment host;
    private final DynamicDataInfo item;

    ConfirmDeleteTopicListener(BasicInfoFragment host, DynamicDataInfo item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.deleteTopic(item);
    }
}
