/*
 * Off the main thread, walks the rows cached for one folder and marks each read. Back on the main
 * thread, it reloads the conversation list unless the fragment is finishing.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.manager.ConversationFolderManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

/**
 * Marks every row of a folder read: chats in the chat client, the others' species; then reloads.
 */
class FolderReadTask extends AsyncTask<Void, Void, Void> {
    final ConversationListFragment fragment;
    final ConversationFolderManager.FolderCache folderCache;

    FolderReadTask(ConversationListFragment fragment, ConversationFolderManager.FolderCache folderCache) {
        this.fragment = fragment;
        this.folderCache = folderCache;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (ConversationInfo info : folderCache.conversionInfoList) {
            // A row's id is looked up as a chat-client conversation id; rows with no such
            // conversation are treated as other message kinds.
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(info.getId());
            if (conversation != null) {
                conversation.markAllMessagesAsRead();
            } else {
                // The row type is converted to a message species, so the whole species is marked
                // read, once for each such row of that type.
                fragment.messageManager.markSpeciesRead(ConversationInfo.convertToMessageSpeciesType(info.getType()));
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // A finishing fragment is not reloaded, since its list is going away.
        if (!fragment.isFinishing()) {
            fragment.reloadConversations();
        }
    }
}
