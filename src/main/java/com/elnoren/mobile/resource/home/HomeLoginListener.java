/*
 * Reacts to account-service login events for HomeFragment. After a successful login it binds push
 * for the user, reloads the title, avatar and page, refreshes flower data and checks whether an
 * invitation code is needed. Start and failure events are ignored.
 */
package com.elnoren.mobile.resource.home;

import com.elnoren.mobile.login.LoginResult;
import com.elnoren.mobile.login.ui.LoginCallback;
import com.elnoren.mobile.push.PushManager;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

class HomeLoginListener implements LoginCallback {

    final HomeFragment homeFragment;

    HomeLoginListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onLoginStart() {
    }

    @Override
    public void onLoginSuccess(UnitInfo unitInfo, UserInfo userInfo) {
        PushManager.getInstance().bindUser(homeFragment.getActivity());
        homeFragment.refreshTitle();
        homeFragment.reloadFlowers();
        homeFragment.checkInvitationCode();
    }

    @Override
    public void onLoginFailed(LoginResult loginResult) {
    }
}
