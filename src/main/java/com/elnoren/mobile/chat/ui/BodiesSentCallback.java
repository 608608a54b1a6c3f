package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.ConversationInfo;

import java.util.List;

/**
 * The end of forwarding a message with the text and images.
 */
class BodiesSentCallback extends ForwardSentCallback {

    BodiesSentCallback(ConversationSelectFragment fragment, List<ConversationInfo> targets) {
        super(fragment, targets);
    }
}
