package com.elnoren.mobile.login.personalInfo;

import android.view.View;

import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.note.ContentItemListener;

/**
 * The taps on the parts of a note row: praise, reply, the notebook it is in, special follow of its
 * author, add the author as a friend, hide the author's notes, delete one's own.
 */
class NoteActionListener extends ContentItemListener {
    private final BasicInfoFragment host;

    NoteActionListener(BasicInfoFragment host) {
        this.host = host;
    }

    @Override
    public void onPraiseClick(DynamicDataInfo dataInfo) {
        host.togglePraise(dataInfo);
    }

    @Override
    public void onReplyClick(DynamicDataInfo dataInfo) {
        host.replyDynamic(dataInfo);
    }

    @Override
    public void onSourceClick(DynamicDataInfo dataInfo) {
        host.openDynamicSource(dataInfo);
    }

    @Override
    public void onAttentionClick(DynamicDataInfo dataInfo) {
        host.toggleTop(dataInfo);
    }

    @Override
    public void onAddFriendClick(DynamicDataInfo dataInfo) {
        host.requestFriendValidation(dataInfo, true);
    }

    @Override
    public void onHideClick(DynamicDataInfo dataInfo) {
        host.confirmHide(dataInfo);
    }

    @Override
    public void onMoreClick(DynamicDataInfo dataInfo, View anchor) {
        host.confirmShieldDynamic(dataInfo);
    }

    @Override
    public void onDeleteClick(DynamicDataInfo dataInfo) {
        host.confirmDelete(dataInfo);
    }
}
