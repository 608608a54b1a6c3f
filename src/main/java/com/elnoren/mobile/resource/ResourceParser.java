/*
 * Turns server JSON text into Resource objects, resource access controls and subscription counts.
 * toResource is the one mapping from a JSON object to a Resource, and the resource parsers all go
 * through it. Missing fields fall back to the org.json opt defaults. Malformed JSON is printed and
 * swallowed, so callers get null, an unchanged list or a zero result.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.resource.flower.SubFlowerData;
import com.fanzhou.util.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceParser {
    /**
     * Any exception while parsing leaves jsonObject null, so toResource returns null.
     */
    public static Resource parseResource(String content) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toResource(jsonObject);
    }

    public static Resource toResource(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // Absent fields take the opt defaults: empty strings, 0 for counts and topsign, and -1 for
        // cfid. Example: {"key":"k1","topsign":1} gives key k1, topsign 1, cfid -1 and empty
        // content.
        Resource resource = new Resource();
        resource.setCataid(jsonObject.optString("cataid"));
        resource.setCataName(jsonObject.optString("cataName"));
        JSONObject contentObject = jsonObject.optJSONObject("content");
        // The content is kept as the nested object's JSON text; if it is missing or not an object
        // it becomes an empty string.
        resource.setContent(contentObject != null ? contentObject.toString() : "");
        resource.setKey(jsonObject.optString("key"));
        resource.setTopsign(jsonObject.optInt("topsign"));
        resource.setCfid(jsonObject.optLong("cfid", -1L));
        resource.setSubscriberCnt(jsonObject.optInt("subscriberCnt"));
        resource.setPraiseCnt(jsonObject.optInt("praiseCnt"));
        resource.setId(jsonObject.optString("id"));
        return resource;
    }

    /**
     * Same as the controls variant with no control list, so any cataChannelList is ignored.
     */
    public static int parseResourceList(String content, List<Resource> data) {
        return parseResourceListWithControls(content, data, null);
    }

    public static int parseResourceListWithControls(String content, List<Resource> data,
                                                    List<ResControl> controls) {
        // Returns the response's result field, or 0 for empty or malformed content; lists are
        // filled only when result is 1.
        int result = 0;
        if (!StringUtils.isEmpty(content)) {
            try {
                // Only this constructor throws JSONException here, since the opt getters return
                // defaults, so a malformed string leaves data and controls untouched.
                JSONObject jsonObject = new JSONObject(content);
                result = jsonObject.optInt("result");
                if (result == 1) {
                    JSONArray customFolderList = jsonObject.optJSONArray("customFolderList");
                    // Array entries that aren't JSON objects are skipped.
                    if (data != null && customFolderList != null) {
                        for (int i = 0; i < customFolderList.length(); i++) {
                            JSONObject folder = customFolderList.optJSONObject(i);
                            if (folder != null) {
                                data.add(toResource(folder));
                            }
                        }
                    }
                    // The channel lists are added after the custom folders, in this fixed order.
                    // Lists are appended to and never cleared, so passing a list that already has
                    // items keeps them in front.
                    appendResources(data, jsonObject.optJSONArray("topsignChannelList"));
                    appendResources(data, jsonObject.optJSONArray("fixChannelList"));
                    appendResources(data, jsonObject.optJSONArray("channelList"));
                    JSONArray cataChannelList = jsonObject.optJSONArray("cataChannelList");
                    // Each cataChannelList entry becomes one ResControl, copied field by field
                    // with opt defaults; this runs only when the caller passed a list.
                    if (controls != null && cataChannelList != null) {
                        for (int i = 0; i < cataChannelList.length(); i++) {
                            JSONObject control = cataChannelList.optJSONObject(i);
                            ResControl resControl = new ResControl();
                            resControl.setAccountKey(control.optString("accountKey"));
                            resControl.setAvailable(control.optInt("available"));
                            resControl.setCataName(control.optString("cataName"));
                            resControl.setCataid(control.optString("cataid"));
                            resControl.setLoginId(control.optInt("loginId"));
                            resControl.setLoginUrl(control.optString("loginUrl"));
                            resControl.setNeedLogin(control.optInt("needLogin"));
                            resControl.setOtherConfig(control.optString("otherConfig"));
                            resControl.setUsable(control.optString("usable"));
                            controls.add(resControl);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Each element is parsed on its own: one that isn't a JSON object throws inside the loop, and
     * only that element is skipped. A null or empty array adds nothing.
     */
    public static void appendResources(List<Resource> data, JSONArray an) {
        if (an != null && an.length() > 0) {
            for (int i = 0; i < an.length(); i++) {
                try {
                    JSONObject folder = an.getJSONObject(i);
                    Resource resource = toResource(folder);
                    if (resource != null) {
                        data.add(resource);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike parseResource, only JSONException is caught here; malformed JSON gives null.
     */
    public static Resource parseResourceSilently(String json) {
        Resource result = null;
        try {
            JSONObject object = new JSONObject(json);
            result = toResource(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads one counts object per key from a JSON object keyed by resource key. Results follow
     * keyList order, and keys that are missing or not objects are skipped. Malformed content adds
     * nothing.
     */
    public static void parseSubFlowers(List<String> keyList, String content,
                                       List<SubFlowerData> resultList) {
        try {
            JSONObject object = new JSONObject(content);
            for (int i = 0; i < keyList.size(); i++) {
                JSONObject album = object.optJSONObject(keyList.get(i));
                if (album != null) {
                    SubFlowerData data = new SubFlowerData();
                    data.setKey(keyList.get(i));
                    data.setPraiseCount(album.optInt("praiseCount"));
                    data.setReadCount(album.optInt("readCount"));
                    data.setSubCount(album.optInt("subCount"));
                    data.setTopicCount(album.optInt("topicCount"));
                    resultList.add(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
