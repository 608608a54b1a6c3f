/*
 * Routes each item event from the dynamic list to the matching host fragment method, passing the
 * note, dynamic, id or anchor view on unchanged. Delete and delete-in-notebook clicks both go to
 * the same confirm step, so they show the same dialog. The notebook click chooses its target from
 * the dynamic's note.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.note.ContentItemListener;
import com.elnoren.mobile.note.NoteInfo;
import com.fanzhou.util.StringUtils;

/**
 * 处理笔记、动态各种事件
 */
class NoteEventListener extends ContentItemListener {

    final ShareDynamicFragment host;

    NoteEventListener(ShareDynamicFragment host) {
        this.host = host;
    }

    @Override
    public void onNoteClick(NoteInfo noteInfo) {
        host.openNote(noteInfo);
    }

    @Override
    public void onItemOpen(String id, String type) {
        host.openItem(id, type);
    }

    @Override
    public void onPraiseClick(DynamicDataInfo dataInfo) {
        host.praiseDynamic(dataInfo);
    }

    @Override
    public void onSourceClick(DynamicDataInfo dataInfo) {
        host.openSource(dataInfo);
    }

    @Override
    public void onAddFriendClick(DynamicDataInfo dataInfo) {
        // True is passed as the second argument of the host's add-friend request.
        host.requestAddFriend(dataInfo, true);
    }

    @Override
    public void onAttentionClick(DynamicDataInfo dataInfo) {
        host.toggleAttention(dataInfo);
    }

    @Override
    public void onDeleteClick(DynamicDataInfo dataInfo) {
        host.confirmDeleteDynamic(dataInfo);
    }

    @Override
    public void onReplyClick(DynamicDataInfo dataInfo) {
        host.openReplyDynamic(dataInfo);
    }

    @Override
    public void onForwardClick(DynamicDataInfo dataInfo) {
        host.shareDynamic(dataInfo);
    }

    @Override
    public void onDeleteInNotebookClick(DynamicDataInfo dataInfo) {
        // Same host call as onDeleteClick, so both delete entries behave alike.
        host.confirmDeleteDynamic(dataInfo);
    }

    @Override
    public void onHideClick(DynamicDataInfo dataInfo) {
        host.confirmHideDynamic(dataInfo);
    }

    @Override
    public void onMoreClick(DynamicDataInfo dataInfo, View anchor) {
        host.showMoreMenu(dataInfo, anchor);
    }

    @Override
    public void onDynamicClick(DynamicDataInfo dataInfo) {
        host.openDynamic(dataInfo);
    }

    @Override
    public void onNotebookClick(DynamicDataInfo dataInfo) {
        String cid = dataInfo.getNote().getNotebookCid();
        // When the note carries a blank notebook id the friend group opens instead of a notebook.
        if (StringUtils.isBlank(cid)) {
            host.openFriendGroup();
        } else {
            NoteBookLauncher.open(host.mActivity, cid);
        }
    }

}
