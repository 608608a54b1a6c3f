package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.login.LoginResult;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

/**
 * Told by the AccountService when a sign-in starts, succeeds or fails.
 */
public interface LoginCallback {
    void onLoginStart();

    void onLoginSuccess(UnitInfo unitInfo, UserInfo userInfo);

    void onLoginFailed(LoginResult result);
}
