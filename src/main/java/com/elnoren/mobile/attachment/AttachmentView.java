/*
 * Shows one attachment as padded text: a chat-group attachment that has a group gets text naming
 * it, and anything else gets a generic string.
 */
package com.elnoren.mobile.attachment;

import android.content.Context;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Attachment;

/**
 * One attachment shown as a line naming it.
 */
public class AttachmentView extends TextView {
    private Attachment attachment;

    public AttachmentView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.bg_attachment);
        // 8 dp in pixels; at density 2.0 this is 16 px, and the int cast truncates fractions.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
        // The null check matters because the group's name is read next; a missing group falls back
        // to the generic text.
        if (attachment.getAttachmentType() == Attachment.TYPE_CHAT_GROUP && attachment.getAtt_chat_group() != null) {
            setText(getContext().getString(R.string.attachment_chat_group, attachment.getAtt_chat_group().getGroupName()));
        } else {
            setText(R.string.attachment_other);
        }
    }
}
