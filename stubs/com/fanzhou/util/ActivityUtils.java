/*
 * Replacement for the maker's shared library (com.fanzhou): checks on an activity's state,
 * writing a bitmap to a file, and showing a picture from a URL in an ImageView.
 */
package com.fanzhou.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fanzhou.image.loader.ImageLoader;
import com.fanzhou.image.loader.ImageLoadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ActivityUtils {

    /** True when there is no activity, or it is finishing or destroyed: callbacks then touch no view. */
    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** Writes the bitmap as PNG to path, making its folder; answers whether the file was written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            file.delete();
            return false;
        }
    }

    /** Shows the placeholder, then the picture at url once loaded (unless the activity is gone). */
    public static void loadImage(final Activity activity, String url, final ImageView view, int placeholder) {
        view.setImageResource(placeholder);
        view.setTag(url);
        ImageLoader.getInstance().loadImage(url, new ImageLoadListener() {
            @Override
            public void onComplete(String url, View v, Bitmap bitmap) {
                if (!isFinishing(activity) && url.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }
}
