/*
 * Each constructor sets one of the three fields, and onClick tests them in order: message list,
 * conversation picking, then member picking. The first two open SearchActivity and name the
 * fragment class in the "fragment" extra.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.search.ui.SearchActivity;

/**
 * Opens the search of a list: the message list in the search screen; the conversation picking list
 * there with the selection, whose result comes back as a folder's would; the members' search box.
 */
class SearchBarClickListener implements View.OnClickListener {
    private ConversationListFragment conversationList;
    private ConversationSelectFragment conversationSelect;
    private ChatMemberSelectFragment memberSelect;

    SearchBarClickListener(ConversationListFragment fragment) {
        conversationList = fragment;
    }

    SearchBarClickListener(ConversationSelectFragment fragment) {
        conversationSelect = fragment;
    }

    SearchBarClickListener(ChatMemberSelectFragment fragment) {
        memberSelect = fragment;
    }

    @Override
    public void onClick(View v) {
        if (conversationList != null) {
            Intent intent = new Intent(conversationList.getActivity(), SearchActivity.class);
            intent.putExtra("fragment", ConversationListFragment.class.getName());
            conversationList.startActivity(intent);
        } else if (conversationSelect != null) {
            Intent intent = new Intent(conversationSelect.getActivity(), SearchActivity.class);
            // A fragment made without arguments has none to copy, so putExtras is skipped.
            if (conversationSelect.getArguments() != null) {
                intent.putExtras(conversationSelect.getArguments());
            }
            intent.putExtra("fragment", ConversationSelectFragment.class.getName());
            // The current picks travel along so the search screen starts with them checked.
            intent.putParcelableArrayListExtra("selectedItems", conversationSelect.selectedItems);
            // Started from the activity, so the answer reaches the activity's onActivityResult
            // with REQUEST_FOLDER_SELECT.
            conversationSelect.getActivity().startActivityForResult(intent, ConversationSelectFragment.REQUEST_FOLDER_SELECT);
        } else {
            // No separate screen here: the fragment's own search bar is given to showKeyboard.
            memberSelect.showKeyboard(memberSelect.searchBar);
        }
    }
}
