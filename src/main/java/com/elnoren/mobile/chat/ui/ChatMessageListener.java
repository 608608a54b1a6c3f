package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.bean.ExpressionInfo;
import com.elnoren.mobile.chat.util.SmileUtils;

/**
 * What the chat input panels (emoticons, expressions, attachments) report to the chat screen.
 */
public interface ChatMessageListener {

    void onEmoticonSelected(SmileUtils.Emoticon emoticon);

    void onExpressionSelected(ExpressionInfo expressionInfo);

    /** id is the string resource of the chosen attachment kind. */
    void onAttachSelected(int id);

    boolean onInputTextChanged(CharSequence text);

    void onPanelClosed();
}
