/*
 * Replacement for the chat SDK (com.hyphenate): the error codes the in-memory chat server answers.
 */
package com.hyphenate;

public class EMError {
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_MUTED = 215;
    public static final int GROUP_INVALID_ID = 600;
    public static final int GROUP_NOT_JOINED = 602;
    public static final int GROUP_PERMISSION_DENIED = 603;
}
