package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * Asks a person (or answers their request) to become friends: only opens here.
 */
public class ValidateFriendActivity extends Activity {

    /** Opens the screen for the person; add is whether they are to be added. */
    public static void startForResult(Activity activity, int requestCode, String uid, boolean add) {
        Intent intent = new Intent(activity, ValidateFriendActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("add", add);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The same for a person known by puid. */
    public static void startForPuid(Activity activity, int requestCode, String puid, boolean add) {
        Intent intent = new Intent(activity, ValidateFriendActivity.class);
        intent.putExtra("puid", puid);
        intent.putExtra("add", add);
        activity.startActivityForResult(intent, requestCode);
    }
}
