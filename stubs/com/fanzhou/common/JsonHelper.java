/*
 * Replacement for the maker's shared library (com.fanzhou): the one Gson instance the app parses
 * and writes JSON with.
 */
package com.fanzhou.common;

import com.google.gson.Gson;

public class JsonHelper {
    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }
}
