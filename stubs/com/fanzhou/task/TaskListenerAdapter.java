/*
 * Replacement for the maker's shared library (com.fanzhou): an AsyncTaskListener whose steps do
 * nothing unless overridden.
 */
package com.fanzhou.task;

public class TaskListenerAdapter implements AsyncTaskListener {

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onUpdateProgress(Object progress) {
    }

    @Override
    public void onPostExecute(Object result) {
    }
}
