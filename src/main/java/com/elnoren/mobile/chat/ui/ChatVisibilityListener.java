/*
 * Enters the course chat room when the app comes to the foreground and leaves it when the app goes
 * to the background. Both actions apply only to non-teachers, only for rooms not in the static
 * skippedChatRoomIds set, and only while chatRoomEnabled is true.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.ElnoRenMobileApplication;

class ChatVisibilityListener implements ElnoRenMobileApplication.AppStateListener {

    final CourseChatActivity activity;

    ChatVisibilityListener(CourseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onForeground() {
        if (!CourseChatActivity.courseInfo.isTeacher()
                && !CourseChatActivity.skippedChatRoomIds.contains(activity.chatRoomId)) {
            if (activity.chatRoomEnabled) {
                activity.enterChatRoom();
            }
        }
    }

    @Override
    public void onBackground() {
        if (!CourseChatActivity.courseInfo.isTeacher()
                && !CourseChatActivity.skippedChatRoomIds.contains(activity.chatRoomId)
                && activity.chatRoomEnabled) {
            activity.leaveChatRoom();
        } else if (activity.backgroundFlag) {
            activity.backgroundFlag = false;
        }
    }
}
