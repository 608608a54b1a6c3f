/*
 * Replacement for the maker's shared library (com.fanzhou): what a background task reports to its
 * caller. Every step does nothing unless overridden.
 */
package com.fanzhou.task;

public abstract class TaskCallback {

    public void onPreExecute() {
    }

    public void onUpdateProgress(Object data) {
    }

    public void onPostExecute(Object result) {
    }
}
