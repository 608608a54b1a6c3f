/*
 * Dialog button handler that picks a follow-related action on the host fragment from the type it
 * was built with. Type 1 toggles the circle's follow state for the dynamic; any other type sends
 * the host's top-sign request with false when the contact store reports the creator as a friend,
 * or blocks the creator's dynamic otherwise.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.Group4Newest;

/**
 * 处理关注事件
 */
class AttentionClickListener implements DialogInterface.OnClickListener {

    final ShareDynamicFragment host;
    final int type;
    final DynamicDataInfo dataInfo;

    AttentionClickListener(ShareDynamicFragment host, int type, DynamicDataInfo dataInfo) {
        this.host = host;
        this.type = type;
        this.dataInfo = dataInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (type == 1) {
            Group4Newest group = dataInfo.getCircle();
            // A dynamic with no circle counts as not followed, so the host is asked to follow it
            // (true).
            boolean following = group != null && group.getAttention() == 1;
            if (following) {
                host.changeCircleAttention(dataInfo, false);
            } else {
                host.changeCircleAttention(dataInfo, true);
            }
        } else {
            if (host.contactDao.isFriend(dataInfo.getCreateId())) {
                host.requestTopSign(dataInfo.getCreateId(), false);
            } else {
                host.blockUserDynamic(dataInfo);
            }
        }
    }

}
