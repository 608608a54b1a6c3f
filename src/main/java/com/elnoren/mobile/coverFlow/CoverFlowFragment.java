/*
 * Shows RSS channels in the inherited cover-flow view, loading them in the background from the
 * cover-flow channel URL. onActivityCreated creates the shared channel list and its adapter before
 * loadChannels runs, so the list is non-null when clicks are handled. cacheCover downloads a
 * channel's image only when its cache file does not exist yet. onDestroy cancels a load that is
 * still pending.
 */
package com.elnoren.mobile.coverFlow;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.rss.RssChannelLoader;
import com.fanzhou.cache.CachePaths;
import com.fanzhou.image.loader.ImageLoader;
import com.fanzhou.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CoverFlowFragment extends BaseCoverFlowFragment {

    List<RssChannelInfo> channels;

    /**
     * 加载RssChannel的异步方法
     */
    private RssChannelLoader channelLoader;

    ChannelAdapter<RssChannelInfo> channelAdapter;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Keeps any existing arguments bundle; for a freshly constructed fragment getArguments returns
     * null, so an empty Bundle is set.
     */
    public static CoverFlowFragment newInstance() {
        CoverFlowFragment f = new CoverFlowFragment();
        Bundle bundle = f.getArguments();
        f.setArguments(bundle == null ? new Bundle() : bundle);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        channels = new ArrayList<RssChannelInfo>();
        channelAdapter = new ChannelAdapter<RssChannelInfo>(getActivity(),
                channels, 1);
        coverFlowView.setAdapter(channelAdapter);
        loadChannels();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Each call replaces channelLoader with a new loader, so onDestroy can cancel only the most
     * recent one.
     */
    public void loadChannels() {
        channelLoader = new RssChannelLoader(new ChannelLoadCallback(this));
        channelLoader.execute(
                new String[]{ApiUrls.getCoverFlowChannelUrl()});
    }

    final void cacheCover(RssChannelInfo channel) {
        String imgPath = CachePaths.getImagePath(channel.getImgUrl());
        // An empty cache path leaves nowhere to keep a local copy, so nothing is downloaded.
        if (StringUtils.isEmpty(imgPath)) {
            return;
        }

        // An existing file is never downloaded again, so a cover already on disk stays as it is.
        if (!(new File(imgPath)).exists()) {
            imageLoader.loadImage(channel.getImgUrl(),
                    new CoverDownloadCallback(this, imgPath));
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling with true may interrupt the loader's background thread; a loader that is
        // already cancelled is skipped.
        if (channelLoader != null && !channelLoader.isCancelled()) {
            channelLoader.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (channels.size() > 0) {
            // The position is taken modulo the channel count, so with 3 channels position 7
            // selects channel 1; the size check above keeps the divisor non-zero.
            position = position % channels.size();
            if (position < channels.size()) {
                RssChannelInfo channel = channels
                        .get(position);
                if (channel != null && channelClickListener != null) {
                    channelClickListener.onChannelClick(channel);
                }
            }
        }
    }

    @Override
    public void scrollToNext() {
        if (channels.size() > 0) {
            // Sends a right D-pad key with no KeyEvent to move the cover flow one item on; this is
            // skipped while no channels are loaded.
            coverFlowView.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }
    }
}
