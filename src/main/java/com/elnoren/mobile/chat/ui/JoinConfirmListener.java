/*
 * Handles a dialog button press, and what it does depends on whether the two button texts given at
 * construction are equal.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.elnoren.mobile.fanya.ui.CoursePopup;

class JoinConfirmListener implements DialogInterface.OnClickListener {
    final CourseChatActivity activity;
    final String leftText;
    final String rightText;

    JoinConfirmListener(CourseChatActivity activity, String leftText, String rightText) {
        this.activity = activity;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Equal texts only dismiss the popup and set chatRoomEnabled to false. Otherwise the room
        // id joins the skip set that ChatVisibilityListener checks, the popup is removed and the
        // room is left.
        if (TextUtils.equals(leftText, rightText)) {
            ((CoursePopup) activity.popup).dismissPopup();
            activity.chatRoomEnabled = false;
        } else {
            CourseChatActivity.skippedChatRoomIds.add(activity.chatRoomId);
            activity.removePopup(activity.popup);
            activity.leaveChatRoom();
        }
    }
}
