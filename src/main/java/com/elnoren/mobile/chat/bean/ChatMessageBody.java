/*
 * Wraps a chat message type and its body so the pair can be passed as a Parcelable; the type
 * travels as its enum name and the body as a nested Parcelable.
 */
package com.elnoren.mobile.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;

/**
 * A message's body with its type, to be sent or forwarded.
 */
public class ChatMessageBody implements Parcelable {
    private EMMessage.Type type;
    private EMMessageBody messageBody;

    public EMMessage.Type getType() {
        return type;
    }

    public void setType(EMMessage.Type type) {
        this.type = type;
    }

    public EMMessageBody getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(EMMessageBody messageBody) {
        this.messageBody = messageBody;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type must be set before parceling: type.name() on a null type throws, and valueOf on
        // reading needs the exact constant name.
        dest.writeString(type.name());
        dest.writeParcelable(messageBody, flags);
    }

    public static final Creator<ChatMessageBody> CREATOR = new Creator<ChatMessageBody>() {
        @Override
        public ChatMessageBody createFromParcel(Parcel in) {
            ChatMessageBody body = new ChatMessageBody();
            body.type = EMMessage.Type.valueOf(in.readString());
            // This class's loader is handed over so that the concrete body class written by
            // writeParcelable can be found.
            body.messageBody = in.readParcelable(ChatMessageBody.class.getClassLoader());
            return body;
        }

        @Override
        public ChatMessageBody[] newArray(int size) {
            return new ChatMessageBody[size];
        }
    };
}
