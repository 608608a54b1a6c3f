/*
 * Dialog button handler that passes false in both branches: type 1 changes the dynamic's circle
 * attention, any other type sends the host's top-sign request for the creator. Unlike
 * AttentionClickListener it does not check the current follow or friend state.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.DynamicDataInfo;

/**
 * 切换圈组和好友关注事件
 */
class ToggleAttentionListener implements DialogInterface.OnClickListener {

    final ShareDynamicFragment host;
    final int type;
    final DynamicDataInfo dataInfo;

    ToggleAttentionListener(ShareDynamicFragment host, int type, DynamicDataInfo dataInfo) {
        this.host = host;
        this.type = type;
        this.dataInfo = dataInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (type == 1) {
            host.changeCircleAttention(dataInfo, false);
        } else {
            host.requestTopSign(dataInfo.getCreateId(), false);
        }
    }

}
