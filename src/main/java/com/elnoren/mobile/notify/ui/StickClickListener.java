/*
 * Row click handler that reads the notice's top flag when tapped and forwards to one of two
 * operation-listener calls.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

import com.elnoren.mobile.notify.NoticeInfo;

/**
 * Sticks the notice, or unsticks one already on top.
 */
class StickClickListener implements View.OnClickListener {
    final NoticeListAdapter.ViewHolder holder;
    final NoticeInfo notice;

    StickClickListener(NoticeListAdapter.ViewHolder holder, NoticeInfo notice) {
        this.holder = holder;
        this.notice = notice;
    }

    @Override
    public void onClick(View v) {
        // Only the value 1 counts as stuck; 0 or any other value leads to onStick.
        if (notice.getTop() == 1) {
            holder.adapter().operListener.onUnstick(notice);
        } else {
            holder.adapter().operListener.onStick(notice);
        }
    }
}
