/*
 * Replacement for the maker's shared library (com.fanzhou): loads TData<T> from args "url".
 */
package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;

import com.fanzhou.to.TData;
import com.google.gson.reflect.TypeToken;

public class DepDataLoader<T> extends JsonLoader<TData<T>> {

    public DepDataLoader(Context context, Bundle args, Class<T> dataClass, boolean post) {
        super(context, args, "url", TypeToken.getParameterized(TData.class, dataClass).getType(), post);
    }
}
