package com.elnoren.mobile.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.R;

/**
 * A container of screens (AppBaseFragments): each one pushed shows above the one before, back
 * goes to it again. A screen is tagged with its class name.
 */
public class AppBaseListFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setId(R.id.fl_container);
        return view;
    }

    /** Shows the screen above the current one; with addToBackStack, back returns from it. */
    public void addFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction()
                .add(R.id.fl_container, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    public void pushFragment(Fragment fragment) {
        addFragment(fragment, true);
    }

    public void popFragment() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public boolean canGoBack() {
        return getChildFragmentManager().getBackStackEntryCount() > 0;
    }

    @Override
    public void onBackPressed() {
        popFragment();
    }
}
