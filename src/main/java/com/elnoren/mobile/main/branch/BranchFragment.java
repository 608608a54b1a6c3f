package com.elnoren.mobile.main.branch;

import com.elnoren.core.NestedFragment;

/**
 * The branch page opened from the home avatar. Not part of the first commit: a plain Fragment
 * that opens, a NestedFragment as HomeFragment opens it (startFragmentInChild), so back closes it
 * through NestedFragment.onBackPressed.
 */
public class BranchFragment extends NestedFragment {

    public static BranchFragment newInstance() {
        return new BranchFragment();
    }
}
