/*
 * On a unit-info change, refreshes HomeFragment's title and avatar from stored unit data without
 * reloading the home page.
 */
package com.elnoren.mobile.resource.home;

import com.elnoren.mobile.login.ui.OnUnitInfoChangedListener;

class HomeRefreshListener implements OnUnitInfoChangedListener {

    final HomeFragment homeFragment;

    HomeRefreshListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onUnitInfoChanged() {
        homeFragment.loadHomeUnit(false);
    }
}
