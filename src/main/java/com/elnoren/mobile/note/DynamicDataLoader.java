package com.elnoren.mobile.note;

import android.content.Context;
import android.os.Bundle;

import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.note.cache.DynamicCacheManager;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.JsonLoader;
import com.fanzhou.to.TDataDynamicList;
import com.google.gson.reflect.TypeToken;

/**
 * Loads a page of the dynamics feed from args "url". When the args name the page ("type",
 * "groupId", "puids", "page"), a page loaded well is kept by DynamicCacheManager.
 */
public class DynamicDataLoader extends JsonLoader<TDataDynamicList<DynamicDataInfo>> {
    private final Bundle args;

    public DynamicDataLoader(Context context, Bundle args) {
        super(context, args, "url", new TypeToken<TDataDynamicList<DynamicDataInfo>>() { }.getType(), false);
        this.args = args;
    }

    @Override
    public TDataDynamicList<DynamicDataInfo> loadInBackground() {
        TDataDynamicList<DynamicDataInfo> result = super.loadInBackground();
        if (result.getResult() == 1 && args.containsKey("page")) {
            DynamicCacheManager.getInstance(getContext()).saveDynamics(args.getInt("type"), args.getString("groupId"),
                    args.getString("puids"), args.getInt("page"), JsonHelper.getInstance().toJson(result));
        }
        return result;
    }
}
