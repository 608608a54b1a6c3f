/*
 * Replacement for the maker's shared library (com.fanzhou): checks on an activity's state, and
 * writing a bitmap to a file.
 */
package com.fanzhou.util;

import android.app.Activity;
import android.graphics.Bitmap;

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
}
