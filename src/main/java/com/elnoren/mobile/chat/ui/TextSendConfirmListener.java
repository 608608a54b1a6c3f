package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.bean.ChatMessageBody;

/**
 * Forwards the message with the text typed and the images picked to the conversation (or each) picked,
 * as ImageSendConfirmListener does.
 */
class TextSendConfirmListener extends ImageSendConfirmListener {

    TextSendConfirmListener(ConversationSelectFragment fragment, ChatMessageBody body) {
        super(fragment, body);
    }
}
