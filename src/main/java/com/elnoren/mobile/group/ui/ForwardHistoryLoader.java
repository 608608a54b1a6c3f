package com.elnoren.mobile.group.ui;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.ForwardHistory;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.NetworkUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Loads, on the calling thread, a page (from 1) of the places the user forwarded to lately,
 * newest first; null when the request fails.
 */
public class ForwardHistoryLoader {

    public List<ForwardHistory> load(Context context, int page, int size) {
        try {
            TDataList<ForwardHistory> answer = JsonHelper.getInstance().fromJson(
                    NetworkUtils.get(ApiUrls.getForwardHistoryUrl(ApiUrls.getUid(context), page, size)),
                    new TypeToken<TDataList<ForwardHistory>>() { }.getType());
            return answer.getResult() == 1 ? answer.getData().getList() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
