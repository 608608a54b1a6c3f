/*
 * Recall action of a list row. It passes the row's notice to the adapter's operation listener,
 * reached through the holder, and decides nothing itself.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

import com.elnoren.mobile.notify.NoticeInfo;

class RecallClickListener implements View.OnClickListener {
    final NoticeListAdapter.ViewHolder holder;
    final NoticeInfo notice;

    RecallClickListener(NoticeListAdapter.ViewHolder holder, NoticeInfo notice) {
        this.holder = holder;
        this.notice = notice;
    }

    @Override
    public void onClick(View v) {
        holder.adapter().operListener.onRecall(notice);
    }
}
