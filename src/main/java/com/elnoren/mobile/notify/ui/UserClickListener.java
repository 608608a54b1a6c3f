/*
 * Opens LoginInfoActivity from the adapter's context, passing the stored uid as the "uid" extra.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.login.ui.LoginInfoActivity;

/**
 * Opens the profile of the user named in a reward notice.
 */
class UserClickListener implements View.OnClickListener {
    final NoticeListAdapter.ViewHolder holder;
    /**
     * Passed on unchanged as the "uid" extra.
     */
    final String uid;

    UserClickListener(NoticeListAdapter.ViewHolder holder, String uid) {
        this.holder = holder;
        this.uid = uid;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context both builds and starts the intent.
        Intent intent = new Intent(holder.adapter().context, LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        holder.adapter().context.startActivity(intent);
    }
}
