/*
 * Replacement for the chat-room SDK (com.ndk.cxim): a picture part, by its file on the device.
 */
package com.ndk.cxim.messageBody;

public class CXIMImageMessageBody extends CXIMMessageBody {
    private String picLocalPath;

    public String getPicLocalPath() {
        return picLocalPath;
    }

    public void setPicLocalPath(String picLocalPath) {
        this.picLocalPath = picLocalPath;
    }
}
