package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.ConversationInfo;

import java.util.List;

/**
 * The end of forwarding attachments.
 */
class AttachmentsSentCallback extends ForwardSentCallback {

    AttachmentsSentCallback(ConversationSelectFragment fragment, List<ConversationInfo> targets) {
        super(fragment, targets);
    }
}
