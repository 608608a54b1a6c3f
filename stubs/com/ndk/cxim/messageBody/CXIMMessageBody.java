/*
 * Replacement for the chat-room SDK (com.ndk.cxim): one part of a message.
 */
package com.ndk.cxim.messageBody;

public abstract class CXIMMessageBody {
}
