/*
 * Replacement for the chat-room SDK (com.ndk.cxim), which can't be had: its constants.
 */
package com.ndk.cxim;

public class CXIMDefines {

    public enum CXIMConversationType {
        CT_SINGLE, CT_GROUP, CT_CHATROOM
    }

    public enum CXMessagetype {
        MT_Chat
    }

    /** Send states reported through MessageDelegate.onSendStateChanged. */
    public static final int SEND_STATE_SENT = 1;
    public static final int SEND_STATE_FAILED = 2;
}
