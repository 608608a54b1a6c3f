package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.chat.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the conversations that can be picked: chats to forward to (list mode 0) or group chats
 * (list mode 1), with the keyword in their title when searching; chats to forward to that are in
 * the folder show as its row, as on the message list. Then shows them, and adds the persons the
 * server search found.
 */
class ConversationSelectLoadTask extends AsyncTask<Void, Integer, List<ConversationInfo>> {
    final ConversationSelectFragment fragment;

    ConversationSelectLoadTask(ConversationSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected List<ConversationInfo> doInBackground(Void... params) {
        List<ConversationInfo> result = new ArrayList<ConversationInfo>();
        List<ConversationInfo> conversations = fragment.conversationManager.getConversations();
        ConversationInfo folder = fragment.folderManager.createFolderConversation(conversations,
                fragment.listMode == 0 && TextUtils.isEmpty(fragment.keyword));
        if (folder != null) {
            conversations.add(folder);
        }
        for (ConversationInfo info : conversations) {
            int type = info.getType();
            boolean group = type == 2 || type == 11;
            if ((group || fragment.listMode == 0 && (type == 1 || type == 21))
                    && (TextUtils.isEmpty(fragment.keyword) || info.getTitle() != null && info.getTitle().contains(fragment.keyword))) {
                result.add(info);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<ConversationInfo> result) {
        if (fragment.isFinishing()) {
            return;
        }
        fragment.hasCache = true;
        fragment.conversations.clear();
        fragment.conversations.addAll(result);
        fragment.onSelectionChanged();
        if (!TextUtils.isEmpty(fragment.keyword) && !fragment.contacts.isEmpty()) {
            fragment.addContactsAsync(new ArrayList<>(fragment.contacts));
        }
    }
}
