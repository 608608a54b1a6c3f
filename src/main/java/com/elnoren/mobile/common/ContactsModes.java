package com.elnoren.mobile.common;

/**
 * Extra keys and values that tell a contacts or sending screen which mode it is in.
 */
public class ContactsModes {
    /** The key and value that open notice sending in its default (contacts) mode. */
    public static final String KEY = "contactsMode";
    public static final int VALUE = 1;

    /** The key and value that tell a sending screen it was opened from a group. */
    public static final String EXTRA_FROM = "from";
    public static final int FROM_GROUP = 2;
}
