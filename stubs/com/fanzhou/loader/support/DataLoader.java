/*
 * Replacement for the maker's shared library (com.fanzhou): a support Loader that GETs the URL in
 * args "apiUrl", or POSTs the multipart entity when one is given, and delivers the raw answer as
 * a Result (an OnLoadingListener may fill it instead). The OnCompleteListener runs on the loader's thread, where it parses the result.
 */
package com.fanzhou.loader.support;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.util.NetworkUtils;

import org.apache.http.entity.mime.MultipartEntity;

public class DataLoader extends AsyncTaskLoader<Result> {

    /** Runs on the loader's thread; a listener overrides one of the two forms. */
    public interface OnCompleteListener {
        default void onCompleteInBackground(int loaderId, Result result) {
        }

        /** The result the loader delivers. */
        default Result onComplete(Result result) {
            return result;
        }
    }

    /** Fills the result on the loader's thread, after the request if the args name a URL. */
    public interface OnLoadingListener {
        void onLoadingInBackground(DataLoader loader, Result result);
    }

    private final String url;
    private final MultipartEntity entity;
    private OnCompleteListener listener;
    private OnLoadingListener loadingListener;
    private Result result;

    public DataLoader(Context context, Bundle args) {
        this(context, args, null);
    }

    public DataLoader(Context context, Bundle args, MultipartEntity entity) {
        super(context);
        this.url = args.getString("apiUrl");
        this.entity = entity;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public void setOnLoadingListener(OnLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(Result data) {
        result = data;
        super.deliverResult(data);
    }

    @Override
    public Result loadInBackground() {
        Result r = new Result();
        try {
            if (url == null) {
                // Nothing to fetch: the OnLoadingListener fills the result.
            } else {
                r.setRawData(entity == null ? NetworkUtils.get(url) : NetworkUtils.post(url, entity));
            }
        } catch (Exception e) {
            DataParser.processError(getContext(), r, e, null);
        }
        if (loadingListener != null) {
            loadingListener.onLoadingInBackground(this, r);
        }
        if (listener != null) {
            listener.onCompleteInBackground(getId(), r);
            r = listener.onComplete(r);
        }
        return r;
    }
}
