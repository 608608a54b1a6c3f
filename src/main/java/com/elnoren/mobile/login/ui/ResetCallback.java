package com.elnoren.mobile.login.ui;

/**
 * Told by the AccountService when the user signed out: screens go back to their empty state.
 */
public interface ResetCallback {
    void onReset();
}
