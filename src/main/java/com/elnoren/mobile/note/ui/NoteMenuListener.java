/*
 * Share popup menu handler: each of its two choices closes the popup first, then opens either the
 * friend group picker or the group list on the host fragment.
 */
package com.elnoren.mobile.note.ui;

import android.widget.PopupWindow;

import com.elnoren.mobile.note.widget.NoteSharePopup;

/**
 * 处理笔记菜单点击事件
 */
class NoteMenuListener implements NoteSharePopup.OnMenuClickListener {

    final ShareDynamicFragment host;
    final PopupWindow popup;

    NoteMenuListener(ShareDynamicFragment host, PopupWindow popup) {
        this.host = host;
        this.popup = popup;
    }

    @Override
    public void onFriendGroupClick() {
        popup.dismiss();
        host.openFriendGroupPicker();
    }

    @Override
    public void onGroupClick() {
        popup.dismiss();
        host.openGroupList();
    }

}
