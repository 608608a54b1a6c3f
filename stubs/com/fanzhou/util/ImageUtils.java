/*
 * Replacement for the maker's shared library (com.fanzhou): image URLs sized for a view, and an
 * image loaded into an ImageView (the view keeps the last URL asked for).
 */
package com.fanzhou.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fanzhou.image.loader.ImageLoader;
import com.fanzhou.image.loader.ImageLoadListener;

public class ImageUtils {

    /** The URL asking the image server for a w x h copy; type is the server's scaling mode. */
    public static String getResizedUrl(String url, int w, int h, int type) {
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "w=" + w + "&h=" + h + "&type=" + type;
    }

    public static void displayImage(Context context, final String url, final ImageView imageView) {
        imageView.setTag(url);
        if (StringUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.getInstance().loadImage(url, new ImageLoadListener() {
            @Override
            public void onComplete(String u, View view, Bitmap bitmap) {
                if (u.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }
}
