package com.elnoren.mobile.main.branch;

import com.elnoren.mobile.app.AppBaseFragment;

/**
 * The branch page opened from the home avatar. Not part of the first commit: a plain Fragment
 * that opens.
 */
public class BranchFragment extends AppBaseFragment {

    public static BranchFragment newInstance() {
        return new BranchFragment();
    }
}
