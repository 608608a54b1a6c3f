/*
 * Fragment that opens further fragments through a host listener instead of starting activities.
 * startFragmentInChild hands the new fragment to the listener and, when that fragment is also a
 * NestedFragment, gives it the same listener, so a chain of nested fragments all reach one host.
 * Back handling pops this fragment manager's back stack and asks each NestedFragment still listed
 * to refresh, or finishes the activity when the stack is empty.
 */
package com.elnoren.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import java.util.List;

public class NestedFragment extends BaseFragment implements View.OnTouchListener {
    /**
     * Null until set by the host or a parent; while it is null, both startFragmentInChild
     * overloads do nothing.
     */
    public OnStartFragmentInChildListener onStartFragmentInChildListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void startFragmentInChild(Fragment fragment) {
        if (onStartFragmentInChildListener != null) {
            onStartFragmentInChildListener.onFragmentStart(fragment);
            if (fragment instanceof NestedFragment) {
                ((NestedFragment) fragment).setOnStartFragmentInChildListener(onStartFragmentInChildListener);
            }
        }
    }

    /**
     * Same as the single-argument form, but the flag goes to onFragmentStartWithFlag, and its
     * meaning is left to the listener.
     */
    public void startFragmentInChild(Fragment fragment, boolean flag) {
        if (onStartFragmentInChildListener != null) {
            onStartFragmentInChildListener.onFragmentStartWithFlag(fragment, flag);
            if (fragment instanceof NestedFragment) {
                ((NestedFragment) fragment).setOnStartFragmentInChildListener(onStartFragmentInChildListener);
            }
        }
    }

    public OnStartFragmentInChildListener getOnStartFragmentInChildListener() {
        return onStartFragmentInChildListener;
    }

    public void setOnStartFragmentInChildListener(OnStartFragmentInChildListener onStartFragmentInChildListener) {
        this.onStartFragmentInChildListener = onStartFragmentInChildListener;
    }

    /**
     * Pops one entry if there is one; with an empty stack nothing happens.
     */
    public void backToMyGroupList() {
        FragmentManager fragmentManager = getFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();

        if (count > 0) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * 关闭子fragment后，如果应该刷新父fragment，则在onResume前调用此方法
     */
    public void refreshFragment() {

    }

    public void tabChanged() {

    }

    public boolean canBack() {
        return true;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();

        if (count > 0) {
            fragmentManager.popBackStack();
            // After the pop, every NestedFragment listed in this manager gets refreshFragment, not
            // only the one now on top.
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof NestedFragment) {
                        ((NestedFragment) fragment).refreshFragment();
                    }
                }
            }
        } else {
            // An empty back stack closes the whole activity.
            mActivity.finish();
        }
    }

    public interface OnStartFragmentInChildListener {
        void onFragmentStart(Fragment fragment);

        void onFragmentStartWithFlag(Fragment fragment, boolean flag);
    }
}
