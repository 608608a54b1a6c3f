package com.elnoren.mobile.group.ui;

import android.app.Activity;

/**
 * A person's picture at full size (extra "args": imageUrl). The first commit does not hold this
 * screen: a plain Activity that opens.
 */
public class UserAvatarViewerActivity extends Activity {
}
