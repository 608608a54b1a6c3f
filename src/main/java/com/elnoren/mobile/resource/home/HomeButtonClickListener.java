/*
 * Routes taps on the home toolbar's avatar, title and two buttons to HomeFragment actions. A tap
 * is dropped when CommonUtils reports a fast repeat click. Otherwise open dialogs are dismissed
 * before the view id picks the action.
 */
package com.elnoren.mobile.resource.home;

import android.view.View;

import com.android.common.utils.CommonUtils;
import com.elnoren.core.util.DialogManager;
import com.elnoren.mobile.R;
import com.elnoren.mobile.main.branch.BranchFragment;

class HomeButtonClickListener implements View.OnClickListener {

    final HomeFragment homeFragment;

    HomeButtonClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View view) {
        if (CommonUtils.isFastClick()) {
            return;
        }
        DialogManager.getInstance().dismissAll();

        switch (view.getId()) {
            case R.id.iv_avatar:
                // Opens BranchFragment only when checkAccountBinding returns false, which includes
                // the case where the account service has not connected yet.
                if (!homeFragment.checkAccountBinding()) {
                    BranchFragment branchFragment = new BranchFragment();
                    homeFragment.startFragmentInChild(branchFragment);
                }
                break;
            case R.id.tv_title:
                // Same test as checkAccountBinding, written inline: a null service or a false
                // checkBind opens the unit switcher.
                if (homeFragment.accountService == null || !homeFragment.accountService.checkBind(homeFragment.getActivity(),
                        883, 0)) {
                    homeFragment.showUnitSwitcher();
                }
                break;
            case R.id.btn_left:
                homeFragment.showUnitPopup();
                break;
            case R.id.btn_right:
                if (!homeFragment.checkAccountBinding()) {
                    homeFragment.startCreateCourse();
                }
                break;
        }

    }
}
