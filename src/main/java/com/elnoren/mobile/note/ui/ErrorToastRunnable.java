/*
 * Reports a failed load on the host fragment: it hides the loading view, swaps the list for the
 * reload view when the adapter holds no rows, and toasts the server's error message, using a fixed
 * text when that message is empty.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.fanzhou.to.TDataDynamicList;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * 统一处理错误信息提示
 */
class ErrorToastRunnable implements Runnable {

    final ShareDynamicFragment.DynamicListLoader holder;
    final TDataDynamicList result;

    ErrorToastRunnable(ShareDynamicFragment.DynamicListLoader holder, TDataDynamicList result) {
        this.holder = holder;
        this.result = result;
    }

    @Override
    public void run() {
        holder.host.loadingView.setVisibility(View.GONE);
        if (holder.host.adapter != null && holder.host.adapter.getCount() == 0) {
            holder.host.reloadView.setVisibility(View.VISIBLE);
            holder.host.listContainer.setVisibility(View.GONE);
        }
        String msg = result.getErrorMsg();
        if (StringUtils.isEmpty(msg)) {
            msg = "加载失败";
        }
        // The toast appears only after an earlier load or while nothing is listed.
        if (holder.host.hasLoadedOnce || holder.host.dynamicList.isEmpty()) {
            ToastUtils.showText(holder.host.mActivity, msg);
        }
    }
}
