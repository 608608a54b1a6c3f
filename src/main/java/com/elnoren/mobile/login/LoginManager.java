package com.elnoren.mobile.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.login.ui.LoginActivity;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.userconfig.UserConfigHost;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.NetworkUtils;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;

import java.io.IOException;

/**
 * Sign-in: a plain stand-in that signs in through the server with an account and password and
 * keeps the user in preferences; the chat client signs in as the same user. getUser is null while
 * nobody is signed in.
 */
public class LoginManager {
    private static final String PREFS = "login";
    private static final String KEY_USER = "user";
    private static LoginManager instance;
    private final Context context;
    private UserInfo user;

    private LoginManager(Context context) {
        this.context = context.getApplicationContext();
        String json = prefs().getString(KEY_USER, null);
        user = json == null ? null : JsonHelper.getInstance().fromJson(json, UserInfo.class);
        if (user != null) {
            EMClient.getInstance().login(user.getId(), null, null);
        }
    }

    public static synchronized LoginManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LoginManager(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public UserInfo getUser() {
        return user;
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    /** What the signed-in user may do (UserInfo.getUserMode), 0 when nobody is signed in. */
    public int getUserMode() {
        return user == null ? 0 : user.getUserMode();
    }

    /** A visitor: nobody signed in. */
    public boolean isGuest() {
        return user == null;
    }

    /**
     * Signs in on the calling thread and answers the server's message on failure, or null. On
     * success the user is kept and their config is loaded.
     */
    public String login(String account, String password) throws IOException {
        String text = NetworkUtils.post(ApiUrls.getLoginUrl(),
                ApiUrls.buildParams(new String[]{"account", "password"}, new Object[]{account, password}));
        TData<UserInfo> result = JsonHelper.getInstance().fromJson(text,
                new TypeToken<TData<UserInfo>>() { }.getType());
        if (result.getResult() != 1) {
            return result.getErrorMsg();
        }
        user = result.getData();
        prefs().edit().putString(KEY_USER, JsonHelper.getInstance().toJson(user)).apply();
        EMClient.getInstance().login(user.getId(), password, null);
        new UserConfigHost(context).load();
        return null;
    }

    /** Opens the sign-in screen for a result with the request code. */
    public void login(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }
}
