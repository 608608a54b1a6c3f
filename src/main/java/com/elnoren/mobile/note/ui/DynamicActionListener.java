/*
 * Popup menu entry handler: it first asks the host fragment to dismiss the given dynamic, then
 * closes the popup, so the host call runs while the popup is still showing.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.DynamicDataInfo;

/**
 * 点击删除或者屏蔽事件处理
 */
class DynamicActionListener implements View.OnClickListener {

    final ShareDynamicFragment host;
    final DynamicDataInfo dataInfo;
    final PopupWindow popup;

    DynamicActionListener(ShareDynamicFragment host, DynamicDataInfo dataInfo, PopupWindow popup) {
        this.host = host;
        this.dataInfo = dataInfo;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        host.dismissDynamic(dataInfo);
        popup.dismiss();
    }
}
