/*
 * Watches two preference files and passes their changes on to the callbacks registered on its
 * binder. A change in "login" compares the signed-in user's id with the last one seen. Only when
 * the id differs are all ResetCallbacks run, followed by all LoginCallbacks if a user is now
 * signed in. Any change in "inviteUnit" notifies every OnUnitInfoChangedListener. The watchers are
 * registered in onCreate and removed in onDestroy, and onBind hands out the one binder that holds
 * the three callback lists.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps screens told of the account: a new user signed in (ResetCallbacks, then LoginCallbacks),
 * the home unit changed (OnUnitInfoChangedListeners). It watches the sign-in ("login") and home
 * unit ("inviteUnit") preferences. Screens bind to it (AccountBinder); the launcher starts it.
 */
public class AccountService extends Service {
    private final AccountBinder binder = new AccountBinder();
    /**
     * Last user id seen, null when nobody is signed in; it is set in onCreate so that callbacks
     * fire only when the account really differs from the one at start.
     */
    private String uid;

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly; a listener
     * held nowhere else could be collected and stop being called.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener loginWatcher =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    UserInfo user = LoginManager.getInstance(AccountService.this).getUser();
                    String newUid = user == null ? null : user.getId();
                    // Null-safe comparison: null to null and equal ids both return, so writes to
                    // "login" that keep the same user notify nobody, while a sign-out (id to null)
                    // or a switch to another id goes on.
                    if (newUid == null ? uid == null : newUid.equals(uid)) {
                        return;
                    }
                    uid = newUid;
                    // Iterating a copy lets a callback add or remove itself on the binder during
                    // the loop without a ConcurrentModificationException.
                    for (ResetCallback callback : new ArrayList<ResetCallback>(binder.resetCallbacks)) {
                        callback.onReset();
                    }
                    // After a sign-out only the resets run; after a sign-in or a switch, resets
                    // run before logins, so screens drop the old user's state before showing the
                    // new one. The unit passed is always null.
                    if (user != null) {
                        for (LoginCallback callback : new ArrayList<LoginCallback>(binder.loginCallbacks)) {
                            callback.onLoginSuccess(null, user);
                        }
                    }
                }
            };

    private final SharedPreferences.OnSharedPreferenceChangeListener unitWatcher =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    // No comparison here: every key written in "inviteUnit" notifies again, so a
                    // save of three keys calls each listener three times.
                    for (OnUnitInfoChangedListener listener : new ArrayList<OnUnitInfoChangedListener>(binder.unitListeners)) {
                        listener.onUnitInfoChanged();
                    }
                }
            };

    @Override
    public void onCreate() {
        super.onCreate();
        UserInfo user = LoginManager.getInstance(this).getUser();
        uid = user == null ? null : user.getId();
        // getSharedPreferences returns the same instance for the same name within the process,
        // which lets onDestroy unregister through a fresh call.
        getSharedPreferences("login", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(loginWatcher);
        getSharedPreferences("inviteUnit", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(unitWatcher);
    }

    @Override
    public void onDestroy() {
        getSharedPreferences("login", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(loginWatcher);
        getSharedPreferences("inviteUnit", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(unitWatcher);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class AccountBinder extends Binder {
        /**
         * Plain lists: adding the same callback twice keeps two entries, so it is called twice per
         * event, and one remove takes out only one entry.
         */
        final List<LoginCallback> loginCallbacks = new ArrayList<LoginCallback>();
        final List<ResetCallback> resetCallbacks = new ArrayList<ResetCallback>();
        final List<OnUnitInfoChangedListener> unitListeners = new ArrayList<OnUnitInfoChangedListener>();

        /**
         * Whether the job must wait for the account: with nobody signed in, the sign-in screen opens
         * for the request code and true is answered.
         */
        public boolean checkBind(Activity activity, int requestCode, int flag) {
            if (LoginManager.getInstance(activity).isLoggedIn()) {
                return false;
            }
            LoginManager.getInstance(activity).login(activity, requestCode);
            return true;
        }

        public void addLoginCallback(LoginCallback callback) {
            loginCallbacks.add(callback);
        }

        public void removeLoginCallback(LoginCallback callback) {
            loginCallbacks.remove(callback);
        }

        public void addResetCallback(ResetCallback callback) {
            resetCallbacks.add(callback);
        }

        public void removeResetCallback(ResetCallback callback) {
            resetCallbacks.remove(callback);
        }

        public void addUnitInfoChangedListener(OnUnitInfoChangedListener listener) {
            unitListeners.add(listener);
        }

        public void removeUnitInfoChangedListener(OnUnitInfoChangedListener listener) {
            unitListeners.remove(listener);
        }
    }
}
