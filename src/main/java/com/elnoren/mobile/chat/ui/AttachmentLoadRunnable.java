/*
 * Starts an attachment load for the activity's chat only while its attachment list is empty, and
 * hands the result to an AttachmentListCallback that keeps a reference back to this runnable.
 */
package com.elnoren.mobile.chat.ui;

class AttachmentLoadRunnable implements Runnable {
    final CourseChatActivity activity;

    AttachmentLoadRunnable(CourseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.attachmentList.isEmpty()) {
            activity.attachmentLoader.loadAttachments(activity.chatId, new AttachmentListCallback(this));
        }
    }
}
