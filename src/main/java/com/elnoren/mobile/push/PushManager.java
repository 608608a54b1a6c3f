package com.elnoren.mobile.push;

import android.app.Activity;
import android.content.Context;

import com.elnoren.mobile.ApiUrls;

/**
 * Push messages to the device. Here no push service is reached: binding keeps the signed-in user
 * the device's pushes would go to.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void bindUser(Activity activity) {
        activity.getSharedPreferences("push", Context.MODE_PRIVATE).edit()
                .putString("uid", ApiUrls.getUid(activity)).apply();
    }
}
