/*
 * Forwards a click on its view to the conversation picking fragment's person picker, keeping no
 * state beyond that fragment.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class CreateChatClickListener implements View.OnClickListener {
    final ConversationSelectFragment fragment;

    CreateChatClickListener(ConversationSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openPersonPicker();
    }
}
