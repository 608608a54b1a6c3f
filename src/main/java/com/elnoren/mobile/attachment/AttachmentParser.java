package com.elnoren.mobile.attachment;

import com.elnoren.mobile.group.Attachment;

/**
 * Attachments made in the background (an upload): the outcome goes to an AttachmentListener.
 */
public class AttachmentParser {

    public interface AttachmentListener {
        void onSuccess(Attachment attachment);

        /** message may be empty. */
        void onFailure(String message);
    }
}
