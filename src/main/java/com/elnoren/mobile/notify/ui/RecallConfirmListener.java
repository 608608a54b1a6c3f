package com.elnoren.mobile.notify.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.notify.NoticeInfo;

/**
 * Recalls the notice on the server; recipients no longer see it, and the sender's row loses its
 * recall action.
 */
class RecallConfirmListener implements DialogInterface.OnClickListener {
    final NoticeListFragment fragment;
    final NoticeInfo notice;

    RecallConfirmListener(NoticeListFragment fragment, NoticeInfo notice) {
        this.fragment = fragment;
        this.notice = notice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new NoticeOperTask(fragment, notice, 0)
                .execute(ApiUrls.getRecallNoticeUrl(fragment.mActivity, notice.getId()));
    }
}
