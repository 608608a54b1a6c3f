package com.elnoren.mobile.main;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.common.FragmentWithHomeBottomActivity;

/**
 * Goes back to the main screen's home tab, closing what was opened above it.
 */
public class MainNavigator {

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, FragmentWithHomeBottomActivity.class)
                .putExtra("tabTag", FragmentWithHomeBottomActivity.DEFAULT_TAB)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
