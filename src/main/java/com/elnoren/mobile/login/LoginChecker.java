package com.elnoren.mobile.login;

import android.content.Context;

import com.fanzhou.util.ToastUtils;

/**
 * Lets a job that needs an account go on only while someone is signed in.
 */
public class LoginChecker {

    /** Whether someone is signed in; if not, tells the user so when tip is true. */
    public static boolean checkLogin(Context context, boolean tip) {
        boolean loggedIn = LoginManager.getInstance(context).isLoggedIn();
        if (!loggedIn && tip) {
            ToastUtils.showText(context, "请先登录");
        }
        return loggedIn;
    }
}
