/*
 * Shows progress and then a toast for an invite request made from the contacts fragment. The
 * loading view is shown before the task and hidden afterwards. A TMsg result code of 1 shows the
 * server message or a default success text, and any other code shows the server error or a default
 * failure text.
 */
package com.elnoren.mobile.contacts.ui;

import android.text.TextUtils;
import android.view.View;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

class InviteCallback extends TaskCallback {
    final ContactsFragment owner;

    InviteCallback(ContactsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        this.owner.loadingView.setVisibility(View.VISIBLE);
        this.owner.loadImage.setVisibility(View.GONE);

    }

    @Override
    public void onPostExecute(Object result) {
        this.owner.loadingView.setVisibility(View.GONE);

        TMsg msg = (TMsg) result;
        // A null result only hides the spinner, and no toast is shown.
        if (msg != null) {
            String desc = null;
            if (msg.getResult() == 1) {
                desc = (String) msg.getMsg();
                if (TextUtils.isEmpty(desc)) {
                    desc = "发送邀请成功";
                }
            } else {
                String error = msg.getErrorMsg();
                desc = TextUtils.isEmpty(error) ? "发送邀请失败" : error;
            }

            ToastUtils.showText(this.owner.mActivity, desc);
        }
    }
}
