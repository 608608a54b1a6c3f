package com.elnoren.mobile.common;

/**
 * Names of extras several screens share: where a screen was opened from.
 */
public class ExtraKeys {
    public static final String KEY_FROM = "from";
    public static final int FROM_MINE = 1;
}
