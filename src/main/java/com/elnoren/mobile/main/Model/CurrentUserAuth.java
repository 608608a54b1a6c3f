package com.elnoren.mobile.main.Model;

/**
 * What the signed-in user may do in their unit: role 1 is a manager (may ban others from speaking).
 */
public class CurrentUserAuth {
    private final int role;

    public CurrentUserAuth(int role) {
        this.role = role;
    }

    public int getRole() {
        return role;
    }
}
