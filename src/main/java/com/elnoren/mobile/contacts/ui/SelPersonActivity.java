package com.elnoren.mobile.contacts.ui;

import android.app.Activity;

/**
 * Picks persons from the contacts ("selectedItems", "title"): only opens here.
 */
public class SelPersonActivity extends Activity {
}
