/*
 * Replacement for the maker's shared library (com.fanzhou): reads a Result's raw answer
 * {result, msg, errorMsg, data}: its status and message, and the data as an object or as the
 * list under data.list (empty when absent). A result without an answer keeps status 0.
 */
package com.fanzhou.loader;

import android.content.Context;

import com.fanzhou.common.JsonHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DataParser {

    /** Sets status and message; answers the data element when the status is 1, else null. */
    private static JsonElement read(Result result) {
        if (result.getRawData() == null) {
            return null;
        }
        JsonObject answer;
        try {
            answer = JsonParser.parseString(result.getRawData()).getAsJsonObject();
        } catch (RuntimeException e) {
            result.setMessage("数据解析失败");
            return null;
        }
        int status = answer.has("result") ? answer.get("result").getAsInt() : 0;
        result.setStatus(status);
        String key = status == 1 || !answer.has("errorMsg") ? "msg" : "errorMsg";
        JsonElement message = answer.get(key);
        result.setMessage(message == null || message.isJsonNull() ? null : message.getAsString());
        JsonElement data = answer.get("data");
        return status == 1 && data != null && !data.isJsonNull() ? data : null;
    }

    public static void parseResultStatus(Context context, Result result) {
        read(result);
    }

    public static void parseObject(Context context, Result result, Class<?> dataClass) {
        JsonElement data = read(result);
        if (data != null) {
            result.setData(JsonHelper.getInstance().fromJson(data, dataClass));
        }
    }

    public static <T> void parseList3(Context context, Result result, Class<T> itemClass) {
        JsonElement data = read(result);
        List<T> list = null;
        if (data != null && data.isJsonObject() && data.getAsJsonObject().has("list")) {
            list = JsonHelper.getInstance().fromJson(data.getAsJsonObject().get("list"),
                    TypeToken.getParameterized(List.class, itemClass).getType());
        }
        if (result.getStatus() == 1) {
            result.setData(list == null ? new ArrayList<T>() : list);
        }
    }

    /** Reads data {allCount, list} as a ListData of the item class. */
    public static <T> void parseList(Context context, Result result, Class<T> itemClass) {
        JsonElement data = read(result);
        if (data != null && data.isJsonObject()) {
            JsonObject object = data.getAsJsonObject();
            List<T> list = object.has("list") ? JsonHelper.getInstance().<List<T>>fromJson(object.get("list"),
                    TypeToken.getParameterized(List.class, itemClass).getType()) : new ArrayList<T>();
            result.setData(new ListData<T>(object.has("allCount") ? object.get("allCount").getAsInt() : list.size(), list));
        }
    }

    /** A request that failed with the exception: status 0 and a message for the user. */
    public static void processError(Context context, Result result, Exception e, Object extra) {
        result.setStatus(0);
        result.setMessage("网络请求失败");
    }
}
