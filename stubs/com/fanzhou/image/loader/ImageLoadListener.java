/*
 * Replacement for the maker's shared library (com.fanzhou): an ImageLoadingListener whose steps do
 * nothing unless overridden.
 */
package com.fanzhou.image.loader;

import android.graphics.Bitmap;
import android.view.View;

public class ImageLoadListener implements ImageLoadingListener {
    public void onStarted(String url, View view) {
    }

    public void onComplete(String url, View view, Bitmap bitmap) {
    }

    public void onFailed(String url, View view, LoadingException e) {
    }

    public void onCancelled(String url, View view) {
    }
}
