package com.elnoren.mobile.group.ui;

import android.app.Activity;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.event.ConversationUpdateEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * After something was forwarded to a conversation: the message lists reload to show it.
 */
public class ForwardHelper {

    public void onForwarded(Activity activity, ConversationInfo conversation) {
        EventBus.getDefault().post(new ConversationUpdateEvent());
    }
}
