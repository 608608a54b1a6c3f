package com.elnoren.mobile.coverFlow;

import com.elnoren.mobile.rss.RssChannelInfo;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.ToastUtils;

import java.util.List;

/**
 * Takes the loaded channels into the cover flow and caches each one's cover. A failed request
 * shows the no-network toast, a refused one the server's message.
 */
class ChannelLoadCallback extends TaskCallback {
    private final CoverFlowFragment fragment;

    ChannelLoadCallback(CoverFlowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object result) {
        TData<List<RssChannelInfo>> data = (TData<List<RssChannelInfo>>) result;
        if (data == null) {
            ToastUtils.showToast(fragment.getActivity());
        } else if (data.getResult() != 1 || data.getData() == null) {
            ToastUtils.showText(fragment.getActivity(), data.getErrorMsg());
        } else {
            fragment.channels.addAll(data.getData());
            fragment.channelAdapter.notifyDataSetChanged();
            for (RssChannelInfo channel : data.getData()) {
                fragment.cacheCover(channel);
            }
        }
    }
}
