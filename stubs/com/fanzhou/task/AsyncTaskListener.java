/*
 * Replacement for the maker's shared library (com.fanzhou): what a background task reports to the
 * one who started it.
 */
package com.fanzhou.task;

public interface AsyncTaskListener {

    void onPreExecute();

    void onUpdateProgress(Object progress);

    void onPostExecute(Object result);
}
