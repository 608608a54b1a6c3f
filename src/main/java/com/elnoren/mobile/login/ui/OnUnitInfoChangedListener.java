package com.elnoren.mobile.login.ui;

/**
 * Told by the AccountService when the user's home unit changed.
 */
public interface OnUnitInfoChangedListener {
    void onUnitInfoChanged();
}
