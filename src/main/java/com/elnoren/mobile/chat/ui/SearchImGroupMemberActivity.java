package com.elnoren.mobile.chat.ui;

import android.app.Activity;

/**
 * Searches the members of a chat group ("imGroupId"): only opens here.
 */
public class SearchImGroupMemberActivity extends Activity {
}
