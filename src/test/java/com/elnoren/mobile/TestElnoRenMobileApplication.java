package com.elnoren.mobile;

import android.content.ComponentName;

import com.elnoren.mobile.login.ui.AccountService;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application under Robolectric (found by its name): as on a device, where the launcher starts
 * the account service, screens that bind to it get its binder.
 */
public class TestElnoRenMobileApplication extends ElnoRenMobileApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, AccountService.class),
                Robolectric.setupService(AccountService.class).onBind(null));
    }
}
