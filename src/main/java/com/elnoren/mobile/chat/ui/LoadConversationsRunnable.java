/*
 * Collects the ids of single chats whose peer has no local contact and posts one load of those
 * persons to the UI handler. Both constructors end with the application context, so the runnable
 * does not hold the activity.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.os.Handler;

import com.elnoren.mobile.contacts.loader.ContactInfoLoader;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the persons of the single chats who are not in the local contacts and loads them, so the
 * rows show their names (the lists reload on PersonLoadedEvent).
 */
class LoadConversationsRunnable implements Runnable {
    final Handler uiHandler;
    final Context context;

    LoadConversationsRunnable(ConversationListFragment fragment, Context context) {
        this(fragment.uiHandler, context);
    }

    LoadConversationsRunnable(Handler uiHandler, Context context) {
        this.uiHandler = uiHandler;
        // The application context is kept, so a runnable outliving the screen does not retain it.
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        final List<String> missing = new ArrayList<String>();
        ContactManager contacts = ContactManager.getInstance(context);
        // A single chat's conversation id is looked up as the peer's uid; group chats are skipped.
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (!conversation.isGroup() && contacts.getContactByUid(conversation.conversationId()) == null) {
                missing.add(conversation.conversationId());
            }
        }
        // Nothing is posted when every peer is known.
        if (!missing.isEmpty()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The loader is called on the handler's thread, with all missing uids in one
                    // request.
                    ContactInfoLoader.getInstance(context).loadPersons(missing, null);
                }
            });
        }
    }
}
