/*
 * Replacement for the maker's shared library (com.fanzhou): the steps of one image load.
 */
package com.fanzhou.image.loader;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadingListener {
    void onStarted(String url, View view);

    void onComplete(String url, View view, Bitmap bitmap);

    void onFailed(String url, View view, LoadingException e);

    void onCancelled(String url, View view);
}
