package com.elnoren.mobile.app;

import android.support.v4.app.Fragment;

import com.elnoren.core.BaseFragment;

/**
 * A screen shown inside an AppBaseListFragment, its fragment container: it opens the next screen
 * there, goes back there, and is refreshed when its tab is tapped again.
 */
public class AppBaseFragment extends BaseFragment {

    /** The AppBaseListFragment this screen is shown in, or null. */
    public AppBaseListFragment getFragmentContainer() {
        Fragment parent = getParentFragment();
        return parent instanceof AppBaseListFragment ? (AppBaseListFragment) parent : null;
    }

    /** Loads the screen's data again; force also when it was just loaded. */
    public void refresh(boolean force) {
    }
}
