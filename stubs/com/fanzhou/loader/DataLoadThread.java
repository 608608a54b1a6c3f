/*
 * Replacement for the maker's shared library (com.fanzhou): a thread that POSTs the multipart
 * entity (or GETs when there is none) to args "apiUrl" and hands the raw answer, as a Result, to
 * its OnCompleteListener on that thread.
 */
package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;

import com.fanzhou.util.NetworkUtils;

import org.apache.http.entity.mime.MultipartEntity;

public class DataLoadThread extends Thread {

    public interface OnCompleteListener {
        void onCompleteInBackground(Context context, boolean isOK, int cmd, Result result);
    }

    private final Context context;
    private final int cmd;
    private final String url;
    private final MultipartEntity entity;
    private OnCompleteListener listener;

    public DataLoadThread(Context context, int cmd, Bundle args, MultipartEntity entity) {
        this.context = context.getApplicationContext();
        this.cmd = cmd;
        this.url = args.getString("apiUrl");
        this.entity = entity;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Result result = new Result();
        boolean ok = true;
        try {
            result.setRawData(entity == null ? NetworkUtils.get(url) : NetworkUtils.post(url, entity));
        } catch (Exception e) {
            ok = false;
            DataParser.processError(context, result, e, null);
        }
        if (listener != null) {
            listener.onCompleteInBackground(context, ok, cmd, result);
        }
    }
}
