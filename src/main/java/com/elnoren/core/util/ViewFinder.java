package com.elnoren.core.util;

import android.app.Activity;
import android.view.View;

/**
 * Typed findViewById, so callers need no cast.
 */
public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildView(View container, int id) {
        return (T) container.findViewById(id);
    }

    public static <T extends View> T findView(View container, int id) {
        return findChildView(container, id);
    }
}
