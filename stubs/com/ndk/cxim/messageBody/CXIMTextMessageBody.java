/*
 * Replacement for the chat-room SDK (com.ndk.cxim): a text part.
 */
package com.ndk.cxim.messageBody;

public class CXIMTextMessageBody extends CXIMMessageBody {
    private String textContent;

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }
}
