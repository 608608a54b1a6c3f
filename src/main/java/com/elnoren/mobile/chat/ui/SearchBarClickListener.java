package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.search.ui.SearchActivity;

/**
 * Opens the search of a list: the message list in the search screen.
 */
class SearchBarClickListener implements View.OnClickListener {
    private ConversationListFragment conversationList;

    SearchBarClickListener(ConversationListFragment fragment) {
        conversationList = fragment;
    }

    @Override
    public void onClick(View v) {
        if (conversationList != null) {
            Intent intent = new Intent(conversationList.getActivity(), SearchActivity.class);
            intent.putExtra("fragment", ConversationListFragment.class.getName());
            conversationList.startActivity(intent);
        }
    }
}
