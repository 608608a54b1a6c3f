/*
 * Maps each item of the "+" menu to one fragment action, such as adding a friend, creating a group
 * or sorting pinned chats.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.widget.ConversationMoreMenu;

class MoreMenuListener implements ConversationMoreMenu.OnMenuItemClickListener {
    final ConversationListFragment fragment;

    MoreMenuListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuItemClick(int item) {
        // The items are compared in turn, and an item that matches none of the constants does
        // nothing.
        if (item == ConversationMoreMenu.ITEM_ADD_FRIEND) {
            fragment.addFriend();
        } else if (item == ConversationMoreMenu.ITEM_CREATE_GROUP) {
            fragment.createGroupChat();
        } else if (item == ConversationMoreMenu.ITEM_SELECT_PEOPLE) {
            fragment.selectPeople();
        } else if (item == ConversationMoreMenu.ITEM_SEND_MESSAGE) {
            fragment.sendMessage();
        } else if (item == ConversationMoreMenu.ITEM_EMAIL) {
            fragment.openEmailHome();
        } else if (item == ConversationMoreMenu.ITEM_TOP_SORT) {
            fragment.openTopConversations();
        }
    }
}
