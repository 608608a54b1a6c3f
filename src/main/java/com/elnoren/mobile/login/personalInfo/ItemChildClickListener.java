package com.elnoren.mobile.login.personalInfo;

import android.view.View;

import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.Group4Newest;
import com.elnoren.mobile.note.ContentItemListener;

/**
 * The taps on the parts of a topic row: praise, reply, the group it is in, follow the group, add
 * the author as a friend, hide the group's topics, unfollow a followed group, delete one's own.
 */
class ItemChildClickListener extends ContentItemListener {
    final BasicInfoFragment host;

    ItemChildClickListener(BasicInfoFragment host) {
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
        host.openNoteOrGroup(dataInfo);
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
        Group4Newest circle = dataInfo.getCircle();
        if (circle != null && circle.getAttention() == 1) {
            host.confirmHideAttention(dataInfo);
        } else {
            host.confirmShieldDynamic(dataInfo);
        }
    }

    @Override
    public void onDeleteClick(DynamicDataInfo dataInfo) {
        host.confirmDelete(dataInfo);
    }
}
