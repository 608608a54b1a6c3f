package com.elnoren.fanya.common.model;

import com.fanzhou.common.JsonHelper;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Reads a JSON array into models of one class, each key into the field of that name. */
public class JsonModelParser {
    private final Class<?> type;

    public JsonModelParser(Class<?> type) {
        this.type = type;
    }

    /** The models of the array under key, or null when there is none. */
    public ArrayList parseList(JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        return array == null ? null
                : (ArrayList) JsonHelper.getInstance().fromJson(array.toString(), TypeToken.getParameterized(ArrayList.class, type).getType());
    }
}
