/*
 * Replacement for the chat-room SDK (com.ndk.cxim): what the SDK tells the app about messages.
 */
package com.ndk.cxim.delegate;

import com.ndk.cxim.CXIMMessage;

import java.util.ArrayList;

public interface MessageDelegate {

    void onMessagesReceived(ArrayList<CXIMMessage> messages);

    void onMessageReceived(CXIMMessage message);

    void onSendStateChanged(CXIMMessage message, int state);

    void onSendResult(CXIMMessage message, boolean success);

    void onProgress(CXIMMessage message, float progress);

    void onDownloadResult(CXIMMessage message, boolean success);

    void onMessageUpdated(CXIMMessage message);

    void onMessageRemoved(CXIMMessage message);

    void onStateChanged();
}
