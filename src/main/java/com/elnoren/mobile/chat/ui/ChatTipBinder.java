package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.util.ChatUtil;

/**
 * Shows a chat's tip bar until the user closes it for that chat.
 */
class ChatTipBinder {
    final CourseChatActivity activity;

    ChatTipBinder(CourseChatActivity activity) {
        this.activity = activity;
        View tip = activity.tipBar.tipView;
        tip.setVisibility(ChatUtil.closedTipChatIds.contains(activity.chatId) ? View.GONE : View.VISIBLE);
        tip.findViewById(R.id.btn_close_tip).setOnClickListener(new DismissTipClickListener(this));
    }
}
