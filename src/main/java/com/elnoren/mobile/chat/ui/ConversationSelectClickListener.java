package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.chat.ConversationInfo;

class ConversationSelectClickListener implements AdapterView.OnItemClickListener {
    final ConversationSelectFragment fragment;

    ConversationSelectClickListener(ConversationSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof ConversationInfo) {
            fragment.handleConversationClick((ConversationInfo) item);
        }
    }
}
