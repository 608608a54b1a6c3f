/*
 * Replacement for the chat SDK (com.hyphenate): one message, to a user (Chat) or a group
 * (GroupChat), with one body.
 */
package com.hyphenate.chat;

import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;

import java.io.File;
import java.util.UUID;

public class EMMessage {
    public enum Type {TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD}

    public enum ChatType {Chat, GroupChat}

    private final Type type;
    private String msgId = UUID.randomUUID().toString();
    private String from;
    private String to;
    private ChatType chatType = ChatType.Chat;
    private EMMessageBody body;
    private long msgTime = System.currentTimeMillis();
    EMCallBack callback;
    private final JsonObject attributes = new JsonObject();

    private EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    static EMMessage fromRow(JsonObject row) {
        EMMessage message = new EMMessage(Type.valueOf(row.get("type").getAsString()));
        message.msgId = row.get("id").getAsString();
        message.from = row.get("from").getAsString();
        message.to = row.get("to").getAsString();
        message.chatType = ChatType.valueOf(row.get("chatType").getAsString());
        message.msgTime = row.get("time").getAsLong();
        if (message.type == Type.IMAGE) {
            message.body = new EMImageMessageBody(new File(row.get("localUrl").getAsString()));
        } else if (row.has("text")) {
            message.body = new EMTextMessageBody(row.get("text").getAsString());
        }
        return message;
    }

    JsonObject toRow() {
        JsonObject row = new JsonObject();
        row.addProperty("id", msgId);
        row.addProperty("from", from);
        row.addProperty("to", to);
        row.addProperty("chatType", chatType.name());
        row.addProperty("type", type.name());
        row.addProperty("time", msgTime);
        row.add("ext", attributes);
        if (body instanceof EMTextMessageBody) {
            row.addProperty("text", ((EMTextMessageBody) body).getMessage());
        } else if (body instanceof EMImageMessageBody) {
            row.addProperty("localUrl", ((EMImageMessageBody) body).getLocalUrl());
            row.addProperty("original", ((EMImageMessageBody) body).isSendOriginalImage());
        }
        return row;
    }

    public Type getType() {
        return type;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    /** Data of the app's own carried by the message. */
    public void setAttribute(String name, String value) {
        // This stub takes string values only, unlike the Hyphenate SDK, whose setAttribute also
        // has overloads for boolean, int, long and JSON values.
        attributes.addProperty(name, value);
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }
}
