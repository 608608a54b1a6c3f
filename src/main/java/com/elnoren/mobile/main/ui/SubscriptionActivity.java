package com.elnoren.mobile.main.ui;

import android.app.Activity;

/**
 * The user's subscriptions (extra "args" {isShowBackBtn}). Not part of the first commit: a plain
 * Activity that opens.
 */
public class SubscriptionActivity extends Activity {
}
