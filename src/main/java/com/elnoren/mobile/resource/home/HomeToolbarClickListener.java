/*
 * Forwards taps on the home toolbar to the web page fragment's title-bar handler, doing nothing
 * until a web page fragment has been created.
 */
package com.elnoren.mobile.resource.home;

import android.view.View;

class HomeToolbarClickListener implements View.OnClickListener {

    final HomeFragment homeFragment;

    HomeToolbarClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View view) {
        if (homeFragment.webAppFragment != null) {
            homeFragment.webAppFragment.onTitleBarClick();
        }
    }
}
