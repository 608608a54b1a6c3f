package com.elnoren.mobile.chat.ui;

import android.app.Activity;

/**
 * The voice call screen (extra "username": the uid called), which belongs to the chat SDK's
 * calling; a plain stand-in Activity that opens.
 */
public class VoiceCallActivity extends Activity {
}
