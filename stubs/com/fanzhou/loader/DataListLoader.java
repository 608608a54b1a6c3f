/*
 * Replacement for the maker's shared library (com.fanzhou): loads a page of a list,
 * TDataList<T>, from args "url".
 */
package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;

import com.fanzhou.to.TDataList;
import com.google.gson.reflect.TypeToken;

public class DataListLoader<T> extends JsonLoader<TDataList<T>> {

    public DataListLoader(Context context, Bundle args, Class<T> itemClass, boolean post) {
        super(context, args, "url", TypeToken.getParameterized(TDataList.class, itemClass).getType(), post);
    }
}
