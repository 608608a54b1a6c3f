package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a chat row for each person found who has no single chat listed yet.
 */
class AddContactsTask extends AsyncTask<Void, Void, Void> {
    final ConversationSelectFragment fragment;
    final List<ContactPersonInfo> contacts;
    private List<ConversationInfo> shown;
    private final List<ConversationInfo> added = new ArrayList<ConversationInfo>();

    AddContactsTask(ConversationSelectFragment fragment, List<ContactPersonInfo> contacts) {
        this.fragment = fragment;
        this.contacts = contacts;
    }

    @Override
    protected void onPreExecute() {
        shown = fragment.filterSingleChats(new ArrayList<ConversationInfo>(fragment.conversations));
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (ContactPersonInfo person : contacts) {
            if (!fragment.containsConversation(shown, person.getUid())) {
                ConversationInfo info = fragment.conversationManager.createConversation(person);
                shown.add(info);
                added.add(info);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (!fragment.isFinishing()) {
            fragment.conversations.addAll(added);
            fragment.onSelectionChanged();
        }
    }
}
