package com.elnoren.mobile.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept in preferences by key: Integer, Long, Boolean or String. get answers the
 * fallback for a key never put.
 */
public class MessageIdStore {
    private static final String PREFS = "message_id_store";
    private static long count;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object fallback) {
        Object value = prefs(context).getAll().get(key);
        return value == null ? fallback : value;
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /** A new id, never given before in this run: the prefix, the time and a count. */
    public static synchronized String createMessageId(String prefix) {
        return prefix + "_" + System.currentTimeMillis() + "_" + (++count);
    }
}
