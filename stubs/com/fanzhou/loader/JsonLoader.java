/*
 * Replacement for the maker's shared library (com.fanzhou): a Loader that GETs (or POSTs) the URL
 * in its arguments and parses the JSON answer with Gson. A failed request gives an answer with
 * result 0 and the error in errorMsg.
 */
package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.NetworkUtils;
import com.google.gson.JsonObject;

import org.apache.http.NameValuePair;

import java.lang.reflect.Type;
import java.util.List;

public abstract class JsonLoader<D> extends AsyncTaskLoader<D> {
    private final String url;
    private final Type type;
    private final boolean post;
    private D data;

    protected JsonLoader(Context context, Bundle args, String urlKey, Type type, boolean post) {
        super(context);
        this.url = args.getString(urlKey);
        this.type = type;
        this.post = post;
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        } else {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(D data) {
        this.data = data;
        super.deliverResult(data);
    }

    @Override
    public D loadInBackground() {
        String text;
        try {
            text = post ? NetworkUtils.post(url, (List<NameValuePair>) null) : NetworkUtils.get(url);
        } catch (Exception e) {
            JsonObject error = new JsonObject();
            error.addProperty("result", 0);
            error.addProperty("errorMsg", "网络请求失败");
            return JsonHelper.getInstance().fromJson(error, type);
        }
        return JsonHelper.getInstance().fromJson(text, type);
    }
}
