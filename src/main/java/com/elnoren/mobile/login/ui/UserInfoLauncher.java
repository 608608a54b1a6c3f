package com.elnoren.mobile.login.ui;

import android.content.Context;
import android.content.Intent;

/**
 * Opens a user's profile (LoginInfoActivity) by uid or by puid.
 */
public class UserInfoLauncher {

    public static void openByUid(Context context, String uid) {
        context.startActivity(new Intent(context, LoginInfoActivity.class).putExtra("uid", uid));
    }

    public static void openByPuid(Context context, String puid) {
        context.startActivity(new Intent(context, LoginInfoActivity.class).putExtra("puid", puid));
    }
}
