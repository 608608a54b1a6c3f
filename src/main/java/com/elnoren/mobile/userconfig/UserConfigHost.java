package com.elnoren.mobile.userconfig;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.fanzhou.task.HttpRequestTask;
import com.google.gson.JsonObject;

/**
 * Loads the signed-in user's config from the server; NoMoneyConfigTask applies it.
 */
public class UserConfigHost {
    final Context context;

    public UserConfigHost(Context context) {
        this.context = context;
    }

    public void load() {
        new HttpRequestTask<JsonObject>(context, ApiUrls.getUserConfigUrl(context), JsonObject.class,
                new NoMoneyConfigTask(this)).execute();
    }
}
