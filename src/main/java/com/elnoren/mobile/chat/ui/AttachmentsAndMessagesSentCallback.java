package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.ConversationInfo;

import java.util.List;

/**
 * The end of forwarding attachments with the text and images.
 */
class AttachmentsAndMessagesSentCallback extends ForwardSentCallback {

    AttachmentsAndMessagesSentCallback(ConversationSelectFragment fragment, List<ConversationInfo> targets) {
        super(fragment, targets);
    }
}
