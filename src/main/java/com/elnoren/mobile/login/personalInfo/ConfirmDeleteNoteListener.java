package com.elnoren.mobile.login.personalInfo;

import android.content.DialogInterface;

import com.elnoren.mobile.group.DynamicDataInfo;

/**
 * The delete dialog's OK on a note: deletes it here (the next sync deletes it on the server).
 */
class ConfirmDeleteNoteListener implements DialogInterface.OnClickListener {
    private final BasicInfoFragment host;
    private final DynamicDataInfo item;

    ConfirmDeleteNoteListener(BasicInfoFragment host, DynamicDataInfo item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.deleteNote(item);
    }
}
