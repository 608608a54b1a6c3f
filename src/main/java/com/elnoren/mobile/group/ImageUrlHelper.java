package com.elnoren.mobile.group;

import android.app.Activity;

/**
 * Addresses of pictures on the photo server, at the size a screen shows them, or the original (no
 * size asked).
 */
public class ImageUrlHelper {

    /** The avatar at 256 by 256. */
    public static String buildAvatarUrl(Activity activity, String url) {
        return url + (url.contains("?") ? "&" : "?") + "w=256&h=256";
    }

    public static String getOriginalImageUrl(String url) {
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }
}
