/*
 * Replacement for the chat SDK (com.hyphenate), which can't be had: the error a chat server call
 * fails with, and its code (EMError).
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
