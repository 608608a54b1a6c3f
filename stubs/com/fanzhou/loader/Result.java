/*
 * Replacement for the maker's shared library (com.fanzhou): what a DataLoader delivers. It holds
 * the answer's raw text; a DataParser then reads its status, message and data from it.
 */
package com.fanzhou.loader;

public class Result {
    private int status;
    private String rawData;
    private Object data;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
