package com.elnoren.mobile.resource.home;

import com.elnoren.mobile.R;

/**
 * The unit menu closed: the title arrow points down again; a unit picked: the home shows it.
 */
class UnitMenuListener implements UnitMenuPopupWindow.OnUnitMenuListener {
    final HomeFragment homeFragment;

    UnitMenuListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onUnitChanged() {
        homeFragment.refreshTitle();
    }

    @Override
    public void onMenuDismiss() {
        homeFragment.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.white_ic_down, 0);
    }
}
