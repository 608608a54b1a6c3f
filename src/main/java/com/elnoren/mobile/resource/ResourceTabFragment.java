/*
 * Hosts a BranchFragment as a child of this list fragment and reacts to tab host events.
 * Reselecting the tab refreshes that child, and unselecting does nothing.
 */
package com.elnoren.mobile.resource;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.app.AppBaseFragment;
import com.elnoren.mobile.app.AppBaseListFragment;
import com.elnoren.mobile.main.branch.BranchFragment;
import com.fanzhou.widget.FragmentTabHost;

public class ResourceTabFragment extends AppBaseListFragment implements FragmentTabHost.OnTabClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A new BranchFragment is shown every time the view is created, with false passed to
        // addFragment.
        addFragment(BranchFragment.newInstance(), false);
        return view;
    }

    @Override
    public void onTabReselected() {
        // The child is looked up with its class name as the tag, and refresh(true) is called only
        // when it exists and is an AppBaseFragment.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(BranchFragment.class.getName());
        if (fragment != null && fragment instanceof AppBaseFragment) {
            ((AppBaseFragment) fragment).refresh(true);
        }
    }

    @Override
    public void onTabUnselected() {

    }
}
