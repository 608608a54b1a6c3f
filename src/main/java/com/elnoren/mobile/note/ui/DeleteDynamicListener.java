/*
 * Dialog button handler that hands the dynamic it was built with to the host fragment's topic
 * delete, whatever button index the dialog reports.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.DynamicDataInfo;

/**
 * 删除动态
 */
class DeleteDynamicListener implements DialogInterface.OnClickListener {

    final ShareDynamicFragment host;
    final DynamicDataInfo dataInfo;

    DeleteDynamicListener(ShareDynamicFragment host, DynamicDataInfo dataInfo) {
        this.host = host;
        this.dataInfo = dataInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.deleteTopic(dataInfo);
    }
}
