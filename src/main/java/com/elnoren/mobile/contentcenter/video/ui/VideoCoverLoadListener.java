/*
 * Saves a downloaded video cover bitmap to the cache path given at construction, then refreshes
 * the owning list's adapter so the rows redraw with the cached cover. The other loader callbacks
 * do nothing.
 */
package com.elnoren.mobile.contentcenter.video.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.fanzhou.image.loader.ImageLoadingListener;
import com.fanzhou.image.loader.LoadingException;
import com.fanzhou.util.ActivityUtils;

class VideoCoverLoadListener implements ImageLoadingListener {

    final String coverPath;

    final VideoListView owner;

    VideoCoverLoadListener(VideoListView owner, String coverPath) {
        this.owner = owner;
        this.coverPath = coverPath;
    }

    public void onStarted(String imageUri, View view) {
    }

    public void onComplete(String imageUri, View view, Bitmap bitmap) {
        // A null bitmap means nothing is written and the list is not refreshed.
        if (bitmap != null) {
            ActivityUtils.saveBitmap(bitmap, coverPath);
            owner.adapter.notifyDataSetChanged();
        }
    }

    public void onFailed(String imageUri, View view,
                         LoadingException e) {
    }

    public void onCancelled(String imageUri, View view) {
    }

}
