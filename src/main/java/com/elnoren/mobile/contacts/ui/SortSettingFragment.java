package com.elnoren.mobile.contacts.ui;

import android.support.v4.app.Fragment;

/**
 * Arranging the user's person groups (argument "Sort_Key" 9), opened as a Fragment. The first commit
 * does not hold this screen: a plain Fragment that opens.
 */
public class SortSettingFragment extends Fragment {
}
