/*
 * Replacement for the maker's shared library (com.fanzhou): loads TMsg<T> from args "url".
 */
package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;

import com.fanzhou.to.TMsg;
import com.google.gson.reflect.TypeToken;

public class MsgLoader<T> extends JsonLoader<TMsg<T>> {

    public MsgLoader(Context context, Bundle args, Class<T> msgClass, boolean post) {
        super(context, args, "url", TypeToken.getParameterized(TMsg.class, msgClass).getType(), post);
    }
}
