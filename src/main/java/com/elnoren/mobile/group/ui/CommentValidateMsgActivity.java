package com.elnoren.mobile.group.ui;

import android.app.Activity;

/**
 * Comments waiting for the user's approval: only opens here.
 */
public class CommentValidateMsgActivity extends Activity {
}
