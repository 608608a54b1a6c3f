package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.ConversationInfo;

import java.util.List;

/**
 * The end of forwarding a message to one conversation.
 */
class SingleTargetSentCallback extends ForwardSentCallback {

    SingleTargetSentCallback(ConversationSelectFragment fragment, List<ConversationInfo> targets) {
        super(fragment, targets);
    }
}
