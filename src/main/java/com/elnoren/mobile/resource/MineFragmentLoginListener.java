/*
 * Reloads the mine fragment through refresh when a login succeeds.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.login.LoginResult;
import com.elnoren.mobile.login.ui.LoginCallback;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

class MineFragmentLoginListener implements LoginCallback {
    final MineFragment fragment;

    MineFragmentLoginListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginStart() {
    }

    @Override
    public void onLoginSuccess(UnitInfo unitInfo, UserInfo userInfo) {
        // The start and failure callbacks do nothing, so this refresh is the only reaction to a
        // login.
        fragment.refresh();
    }

    @Override
    public void onLoginFailed(LoginResult result) { }
}
