/*
 * Replacement for the maker's shared library (com.fanzhou): an answer {result, msg, errorMsg}
 * whose payload is a list.
 */
package com.fanzhou.to;

import java.util.List;

public class TMsgList<T> {
    private int result;
    private List<T> msg;
    private String errorMsg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<T> getMsg() {
        return msg;
    }

    public void setMsg(List<T> msg) {
        this.msg = msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
