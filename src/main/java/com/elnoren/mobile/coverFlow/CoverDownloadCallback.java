package com.elnoren.mobile.coverFlow;

import android.graphics.Bitmap;
import android.view.View;

import com.fanzhou.image.loader.ImageLoadingListener;
import com.fanzhou.image.loader.LoadingException;
import com.fanzhou.util.ActivityUtils;

/**
 * Saves a downloaded channel cover to its cache file and redraws the cover flow, which then shows
 * it. A failed download leaves the placeholder.
 */
class CoverDownloadCallback implements ImageLoadingListener {
    private final CoverFlowFragment fragment;
    private final String imgPath;

    CoverDownloadCallback(CoverFlowFragment fragment, String imgPath) {
        this.fragment = fragment;
        this.imgPath = imgPath;
    }

    @Override
    public void onStarted(String url, View view) {
    }

    @Override
    public void onComplete(String url, View view, Bitmap bitmap) {
        ActivityUtils.saveBitmap(bitmap, imgPath);
        fragment.channelAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(String url, View view, LoadingException e) {
    }

    @Override
    public void onCancelled(String url, View view) {
    }
}
