/*
 * Replacement for the maker's shared library (com.fanzhou): an AsyncTask whose start, progress and
 * result go to its AsyncTaskListener on the main thread.
 */
package com.fanzhou.task;

import android.os.AsyncTask;

public abstract class MyAsyncTask extends AsyncTask<Object, Object, Object> {
    private AsyncTaskListener listener;

    public void setListener(AsyncTaskListener listener) {
        this.listener = listener;
    }

    public AsyncTaskListener getListener() {
        return listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (listener != null) {
            listener.onUpdateProgress(values.length > 0 ? values[0] : null);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener != null) {
            listener.onPostExecute(result);
        }
    }
}
