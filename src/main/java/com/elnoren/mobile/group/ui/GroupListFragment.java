package com.elnoren.mobile.group.ui;

import android.support.v4.app.Fragment;

/**
 * The user's groups ("isShowTopBar"): only opens here.
 */
public class GroupListFragment extends Fragment {
}
