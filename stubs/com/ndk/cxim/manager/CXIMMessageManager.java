/*
 * Replacement for the chat-room SDK (com.ndk.cxim): the app's MessageDelegates, told of every
 * message sent in a room: the signed-in sender gets the send result, everyone else the message.
 */
package com.ndk.cxim.manager;

import com.ndk.cxim.CXIMDefines;
import com.ndk.cxim.CXIMMessage;
import com.ndk.cxim.delegate.MessageDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CXIMMessageManager {
    private final List<MessageDelegate> delegates = new CopyOnWriteArrayList<>();

    public void addDelegate(MessageDelegate delegate) {
        if (!delegates.contains(delegate)) {
            delegates.add(delegate);
        }
    }

    public void removeDelegate(MessageDelegate delegate) {
        delegates.remove(delegate);
    }

    void dispatch(CXIMMessage message, boolean sent, boolean fromMe) {
        for (MessageDelegate delegate : new ArrayList<>(delegates)) {
            if (fromMe) {
                delegate.onSendStateChanged(message, sent ? CXIMDefines.SEND_STATE_SENT : CXIMDefines.SEND_STATE_FAILED);
                delegate.onSendResult(message, sent);
            } else if (sent) {
                delegate.onMessageReceived(message);
            }
        }
    }
}
