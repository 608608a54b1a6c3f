/*
 * Handles the reply of a detail fetch for a tapped row. It keeps two objects, the row's own notice
 * and the fresh copy from the server, and uses each for different steps.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;

import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.event.NoticeOperEvent;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The fetched detail marks the notice read, confirms a received notice that asks for it, and
 * opens the detail screen, whose answer replaces the row.
 */
class DetailCallback extends TaskCallback {
    final NoticeListFragment fragment;
    final NoticeInfo notice;

    DetailCallback(NoticeListFragment fragment, NoticeInfo notice) {
        this.fragment = fragment;
        this.notice = notice;
    }

    @Override
    public void onPostExecute(Object result) {
        // The task delivers either TData<NoticeInfo> or null, so this unchecked cast matches it.
        TData<NoticeInfo> data = (TData<NoticeInfo>) result;
        // Does nothing once the screen is closing, so no toast, event or activity start runs
        // against a closed screen.
        if (fragment.isFinishing()) {
            return;
        }
        if (data == null || data.getResult() != 1) {
            // A null reply means the request or parse failed; any result other than 1 shows the
            // server's own error text.
            ToastUtils.showText(fragment.mActivity, data == null ? "网络请求失败" : data.getErrorMsg());
            return;
        }
        NoticeInfo detail = data.getData();
        // The read state is broadcast with the server's copy, not the row's object.
        EventBus.getDefault().post(new NoticeOperEvent(detail, 2));
        if (detail.getSend_sign() == 0 && detail.getStatus() == 0) {
            // Confirmation is called with the row's notice even though the test reads the fetched
            // detail.
            fragment.confirmNotice(notice);
        }
        Intent intent = new Intent(fragment.mActivity, NoticeDetailActivity.class);
        intent.putExtra("notice", detail);
        // Started from the activity, so the REQUEST_DETAIL answer arrives in the activity's
        // onActivityResult.
        fragment.mActivity.startActivityForResult(intent, NoticeListFragment.REQUEST_DETAIL);
    }
}
