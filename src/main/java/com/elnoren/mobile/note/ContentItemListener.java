package com.elnoren.mobile.note;

import android.view.View;

import com.elnoren.mobile.group.DynamicDataInfo;

/**
 * What a row of notes and topics tells its screen when one of its parts is tapped; each does
 * nothing unless overridden.
 */
public class ContentItemListener {

    public void onNoteClick(NoteInfo noteInfo) {
    }

    public void onItemOpen(String id, String type) {
    }

    public void onPraiseClick(DynamicDataInfo dataInfo) {
    }

    public void onSourceClick(DynamicDataInfo dataInfo) {
    }

    public void onAddFriendClick(DynamicDataInfo dataInfo) {
    }

    public void onAttentionClick(DynamicDataInfo dataInfo) {
    }

    public void onDeleteClick(DynamicDataInfo dataInfo) {
    }

    public void onReplyClick(DynamicDataInfo dataInfo) {
    }

    public void onForwardClick(DynamicDataInfo dataInfo) {
    }

    public void onDeleteInNotebookClick(DynamicDataInfo dataInfo) {
    }

    public void onHideClick(DynamicDataInfo dataInfo) {
    }

    public void onMoreClick(DynamicDataInfo dataInfo, View anchor) {
    }

    public void onDynamicClick(DynamicDataInfo dataInfo) {
    }

    public void onNotebookClick(DynamicDataInfo dataInfo) {
    }
}
