/*
 * Replacement for the maker's shared library (com.fanzhou): where a downloaded image is kept, one
 * file a URL under the app's cache folder. The application calls init at its start.
 */
package com.fanzhou.cache;

import android.content.Context;

import com.fanzhou.util.StringUtils;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CachePaths {
    private static File imageDir;

    public static void init(Context context) {
        imageDir = new File(context.getCacheDir(), "images");
    }

    /** The file for the image at url, "" for an empty url or before init. */
    public static String getImagePath(String url) {
        if (imageDir == null || StringUtils.isEmpty(url)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return new File(imageDir, String.format("%032x", new BigInteger(1, digest))).getPath();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
