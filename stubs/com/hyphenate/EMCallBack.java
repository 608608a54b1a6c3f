/*
 * Replacement for the chat SDK (com.hyphenate): how a send or sign-in reports its end.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
