/*
 * Handles taps on GroupChatFragment's conversation list. In selectMode a tap opens the member
 * selection for that group and waits for a result; otherwise it opens the conversation and posts a
 * ConversationOpenEvent. Rows whose item is null are ignored.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.note.event.ConversationOpenEvent;

import org.greenrobot.eventbus.EventBus;

class ConversationItemClickListener implements AdapterView.OnItemClickListener {
    final GroupChatFragment fragment;

    ConversationItemClickListener(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConversationInfo info = (ConversationInfo) parent.getItemAtPosition(position);
        if (fragment.selectMode && info != null) {
            Intent intent = new Intent(fragment.mActivity, ChatMemberSelectFragment.class);
            Bundle arguments = fragment.getArguments();
            // The id goes into the fragment's own arguments under "imGroupName", the key
            // ChatMemberSelectFragment reads its group from, and the whole bundle, selections
            // included, travels along.
            arguments.putString("imGroupName", info.getId());
            intent.putExtras(arguments);
            fragment.startFragmentForResult(intent, GroupChatFragment.REQUEST_SELECT_MEMBERS);
        } else if (info != null) {
            fragment.openConversation(info);
            EventBus.getDefault().post(new ConversationOpenEvent(fragment.getContext()));
        }
    }
}
