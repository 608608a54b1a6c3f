package com.elnoren.core;

import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * Keeps a log of fragment destruction, so leaks and late callbacks can be traced to a screen.
 */
public class FragmentTracker {
    private static final String TAG = "FragmentTracker";
    private static final FragmentTracker INSTANCE = new FragmentTracker();

    public static FragmentTracker getInstance() {
        return INSTANCE;
    }

    public void onFragmentDestroyed(Fragment fragment) {
        Log.d(TAG, "destroyed " + fragment.getClass().getName());
    }
}
