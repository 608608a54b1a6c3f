/*
 * Replacement for the maker's shared library (com.fanzhou): the server's answer
 * {result, msg, errorMsg} whose payload is in msg.
 */
package com.fanzhou.to;

public class TMsg<T> {
    private int result;
    private T msg;
    private String errorMsg;

    public int getResult() {
        return result;
    }

    public T getMsg() {
        return msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
