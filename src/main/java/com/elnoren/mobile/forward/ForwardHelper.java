package com.elnoren.mobile.forward;

import android.app.Activity;
import android.content.Intent;

/**
 * Forwarding: opens the screen where the user picks where the source goes, with the source in
 * the extra "sourceData".
 */
public class ForwardHelper {

    public static void forward(Activity activity, SourceData sourceData) {
        Intent intent = new Intent(activity, ForwardActivity.class);
        intent.putExtra("sourceData", sourceData);
        activity.startActivity(intent);
    }
}
