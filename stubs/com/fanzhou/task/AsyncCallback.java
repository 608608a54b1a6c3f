/*
 * Replacement for the maker's shared library (com.fanzhou): what a background job reports to its
 * caller when it ends. Does nothing unless overridden.
 */
package com.fanzhou.task;

public abstract class AsyncCallback {

    public void onPostExecute(Object result) {
    }
}
