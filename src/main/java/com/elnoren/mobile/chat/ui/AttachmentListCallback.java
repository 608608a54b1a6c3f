/*
 * Receives the attachment list loaded for a course chat, turns each attachment into a chat message
 * that is stored through ChatGroupManager, and then refreshes the activity's message adapter so
 * the stored messages appear.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.manager.ChatGroupManager;
import com.elnoren.mobile.group.Attachment;
import com.fanzhou.task.AsyncCallback;

import java.util.List;

class AttachmentListCallback extends AsyncCallback {
    final AttachmentLoadRunnable runnable;

    AttachmentListCallback(AttachmentLoadRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object result) {
        // A null result leaves both the store and the adapter untouched, while an empty list still
        // triggers a refresh.
        List<Attachment> attachments = (List<Attachment>) result;
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                ChatGroupManager.saveMessage(
                        runnable.activity.createAttachmentMessage("course_user_id", attachment));
            }
            runnable.activity.messageAdapter.refresh();
        }
    }
}
