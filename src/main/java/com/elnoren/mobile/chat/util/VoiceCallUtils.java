package com.elnoren.mobile.chat.util;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.chat.ui.VoiceCallActivity;

/**
 * Starts a voice call with a person (by uid) on the call screen.
 */
public class VoiceCallUtils {

    public static void startVoiceCall(Activity activity, String uid) {
        Intent intent = new Intent(activity, VoiceCallActivity.class);
        intent.putExtra("username", uid);
        activity.startActivity(intent);
    }
}
