/*
 * Item click handler for the dynamic list that opens the tapped dynamic through the host with
 * action 1. When the host has a search keyword, a note behavior event is first posted on the
 * default EventBus. A null item does nothing.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.note.event.NoteBehaviorEvent;
import com.fanzhou.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 笔记项点击事件
 */
class NoteItemClickListener implements AdapterView.OnItemClickListener {

    final ShareDynamicFragment host;

    NoteItemClickListener(ShareDynamicFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DynamicDataInfo dataInfo = (DynamicDataInfo)parent.getItemAtPosition(position);
        if (dataInfo != null) {
            if (!StringUtils.isBlank(host.keyword)) {
                EventBus.getDefault().post(new NoteBehaviorEvent(host.mActivity));
            }
            host.openDynamicAction(dataInfo, 1);
        }
    }

}
