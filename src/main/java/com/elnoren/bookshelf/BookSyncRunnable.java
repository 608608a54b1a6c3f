package com.elnoren.bookshelf;

import android.content.Context;
import android.text.TextUtils;

import com.elnoren.mobile.ApiUrls;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.NetworkUtils;

import java.util.Set;

/**
 * Takes the books exported by BookExportManager off the user's cloud shelf; they stay pending when
 * the server can't be reached.
 */
class BookSyncRunnable implements Runnable {
    private final Context context;

    BookSyncRunnable(DeleteBooksClickListener listener) {
        this.context = listener.fragment.getActivity().getApplicationContext();
    }

    @Override
    public void run() {
        Set<String> removed = BookExportManager.getInstance().getPending(context);
        if (removed.isEmpty()) {
            return;
        }
        try {
            String text = NetworkUtils.post(ApiUrls.getBookSyncUrl(context),
                    ApiUrls.buildParams(new String[]{"removed"}, new String[]{TextUtils.join(",", removed)}));
            if (JsonHelper.getInstance().fromJson(text, TData.class).getResult() == 1) {
                BookExportManager.getInstance().clear(context, removed);
            }
        } catch (Exception e) {
            // kept for the next sync
        }
    }
}
