/*
 * Hides the chat's tip bar and adds the chat id to the shared ChatUtil.closedTipChatIds
 * collection, so the dismissal is recorded beyond this single view.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.chat.util.ChatUtil;

class DismissTipClickListener implements View.OnClickListener {
    final ChatTipBinder holder;

    DismissTipClickListener(ChatTipBinder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.activity.tipBar.tipView.setVisibility(View.GONE);
        ChatUtil.closedTipChatIds.add(holder.activity.chatId);
    }
}
