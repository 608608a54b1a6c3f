/*
 * Replacement for the chat-room SDK (com.ndk.cxim): one message, its addressing and bodies. The
 * chat-room manager gives it its id, sender (the signed-in user unless set) and time when sent.
 */
package com.ndk.cxim;

import com.ndk.cxim.messageBody.CXIMMessageBody;

import java.util.ArrayList;
import java.util.List;

public class CXIMMessage {
    private String messageId;
    private String sendUid;
    private String recvUid;
    private long time;
    private CXIMDefines.CXIMConversationType conversationType;
    private CXIMDefines.CXMessagetype messageType;
    private final List<CXIMMessageBody> bodies = new ArrayList<>();

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSendUid() {
        return sendUid;
    }

    public void setSendUid(String sendUid) {
        this.sendUid = sendUid;
    }

    public String getRecvUid() {
        return recvUid;
    }

    public void setRecvUid(String recvUid) {
        this.recvUid = recvUid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public CXIMDefines.CXIMConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(CXIMDefines.CXIMConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public void setMessageType(CXIMDefines.CXMessagetype messageType) {
        this.messageType = messageType;
    }

    public void addBody(CXIMMessageBody body) {
        bodies.add(body);
    }

    public List<CXIMMessageBody> getBodies() {
        return bodies;
    }
}
