/*
 * Marks the end of forwarding message bodies; it only passes the fragment and targets to
 * ForwardSentCallback.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.ConversationInfo;

import java.util.List;

/**
 * The end of forwarding message bodies.
 */
class MessagesSentCallback extends ForwardSentCallback {

    MessagesSentCallback(ConversationSelectFragment fragment, List<ConversationInfo> targets) {
        super(fragment, targets);
    }
}
