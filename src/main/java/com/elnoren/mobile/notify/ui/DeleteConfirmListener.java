package com.elnoren.mobile.notify.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.notify.NoticeInfo;

/**
 * Deletes the notice from the user's list on the server, then from the screen.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final NoticeListFragment fragment;
    final NoticeInfo notice;

    DeleteConfirmListener(NoticeListFragment fragment, NoticeInfo notice) {
        this.fragment = fragment;
        this.notice = notice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new NoticeOperTask(fragment, notice, 1)
                .execute(ApiUrls.getDeleteNoticeUrl(fragment.mActivity, notice.getId()));
    }
}
