/*
 * Writes a loaded image to savePath once the image loader reports completion, unless skipSave is
 * set or no bitmap arrived.
 */
package com.elnoren.mobile.chat.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.fanzhou.image.loader.ImageLoadListener;
import com.fanzhou.util.ActivityUtils;

class SaveBitmapListener extends ImageLoadListener {
    final ChatImageHelper owner;
    final boolean skipSave;
    final String savePath;

    SaveBitmapListener(ChatImageHelper owner, boolean skipSave, String savePath) {
        this.owner = owner;
        this.skipSave = skipSave;
        this.savePath = savePath;
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap bitmap) {
        // A null bitmap means nothing was loaded, so nothing is written.
        if (bitmap != null && !skipSave) {
            ActivityUtils.saveBitmap(bitmap, savePath);
        }
    }
}
