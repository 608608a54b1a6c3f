package com.elnoren.mobile.main.ui;

import android.content.Context;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.main.Model.CurrentUserAuth;
import com.elnoren.mobile.user.UserInfo;

/**
 * The signed-in user's rights, as their sign-in answered them; null while nobody is signed in.
 */
public class UserAuthManager {
    private final Context context;

    private UserAuthManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UserAuthManager getInstance(Context context) {
        return new UserAuthManager(context);
    }

    public CurrentUserAuth getCurrentUserAuth() {
        UserInfo user = LoginManager.getInstance(context).getUser();
        return user == null ? null : new CurrentUserAuth(user.getRole());
    }
}
