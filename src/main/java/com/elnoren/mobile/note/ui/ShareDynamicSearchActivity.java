package com.elnoren.mobile.note.ui;

import android.app.Activity;

/**
 * Searching the dynamics feed (extras shareDynamicType, shareDynamicFriendGroup: the feed to search).
 * The first commit does not hold this screen: a plain Activity that opens.
 */
public class ShareDynamicSearchActivity extends Activity {
}
