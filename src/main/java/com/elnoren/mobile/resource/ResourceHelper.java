/*
 * Ties a home-page activity to the shared ResourceManager. refresh reloads the collection tree
 * with no load listener, so screens learn of the new tree only through the
 * ResourceSubscribeManager change listeners that every load notifies.
 */
package com.elnoren.mobile.resource;

import android.app.Activity;

import com.elnoren.core.NestedFragment;
import com.elnoren.mobile.login.ui.AccountService;

/**
 * The home page's link to the user's collection: reloads it when a screen reports a change.
 */
public class ResourceHelper {
    private final Activity activity;
    private NestedFragment.OnStartFragmentInChildListener onStartFragmentInChildListener;
    private AccountService.AccountBinder accountBinder;

    public ResourceHelper(Activity activity) {
        this.activity = activity;
    }

    public void setOnStartFragmentInChildListener(NestedFragment.OnStartFragmentInChildListener listener) {
        onStartFragmentInChildListener = listener;
    }

    public void setAccountBinder(AccountService.AccountBinder accountBinder) {
        this.accountBinder = accountBinder;
    }

    public void refresh() {
        ResourceManager.getInstance().refresh(activity);
    }
}
