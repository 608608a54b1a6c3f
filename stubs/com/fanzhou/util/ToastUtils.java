/*
 * Replacement for the maker's shared library (com.fanzhou): short toasts, and the one shown when
 * there is no network.
 */
package com.fanzhou.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showText(Context context, CharSequence text) {
        if (context != null && text != null && text.length() > 0) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showText(Context context, int resId) {
        showText(context, context.getString(resId));
    }

    public static void showToast(Context context) {
        showText(context, "网络连接不可用，请稍后重试");
    }
}
