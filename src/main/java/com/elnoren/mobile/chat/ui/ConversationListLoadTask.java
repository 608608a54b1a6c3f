package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the message list's rows matching the keyword (all without one); with a keyword the
 * contacts found follow under a contacts row. Then shows them and the search's empty state.
 */
class ConversationListLoadTask extends AsyncTask<Void, Void, List<ConversationInfo>> {
    final ConversationListFragment fragment;
    final String key;
    private List<ContactPersonInfo> contacts;

    ConversationListLoadTask(ConversationListFragment fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    protected void onPreExecute() {
        contacts = new ArrayList<ContactPersonInfo>(fragment.contactPersons);
    }

    @Override
    protected List<ConversationInfo> doInBackground(Void... params) {
        fragment.searchResults = new ArrayList<ConversationInfo>();
        fragment.filterConversations(key);
        List<ConversationInfo> result = new ArrayList<ConversationInfo>(fragment.searchResults);
        List<ConversationInfo> extra = null;
        if (!TextUtils.isEmpty(key)) {
            extra = fragment.buildNewConversations(contacts);
            if (!extra.isEmpty()) {
                extra.add(0, fragment.getContactConversation());
            }
            result.addAll(extra);
        }
        fragment.extraConversations = extra;
        return result;
    }

    @Override
    protected void onPostExecute(List<ConversationInfo> result) {
        fragment.lastRefreshTime = System.currentTimeMillis();
        if (fragment.isFinishing()) {
            return;
        }
        fragment.conversations.clear();
        fragment.conversations.addAll(result);
        fragment.refreshAdapter();
        fragment.loadingView.setVisibility(View.GONE);
        fragment.titleProgressBar.setVisibility(View.GONE);
        fragment.titleView.setText(R.string.message_communication);
        if (!TextUtils.isEmpty(key)) {
            fragment.updateEmptyState(key);
        }
    }
}
