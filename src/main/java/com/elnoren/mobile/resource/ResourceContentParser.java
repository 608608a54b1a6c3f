package com.elnoren.mobile.resource;

import com.elnoren.mobile.app.AppInfo;
import com.fanzhou.common.JsonHelper;

import org.json.JSONObject;

/**
 * Reads a resource's content as the object of its kind: a FolderInfo for folders, an AppInfo for
 * apps; null for other kinds or no content.
 */
public class ResourceContentParser {

    public static Object parseContent(Resource resource) {
        if (resource.getContent() == null) {
            return null;
        }
        if (Resource.CATA_FOLDER.equals(resource.getCataid())) {
            return JsonHelper.getInstance().fromJson(resource.getContent(), FolderInfo.class);
        } else if (Resource.CATA_APP.equals(resource.getCataid())) {
            return JsonHelper.getInstance().fromJson(resource.getContent(), AppInfo.class);
        }
        return null;
    }

    /** The content as a folder, or null without content. */
    public static FolderInfo toFolderInfo(Resource resource) {
        return resource == null || resource.getContent() == null ? null
                : JsonHelper.getInstance().fromJson(resource.getContent(), FolderInfo.class);
    }

    /** The id of the user the content names as its owner ("uid"), or null. */
    public static String parseUserId(String content) {
        try {
            JSONObject json = new JSONObject(content);
            return json.has("uid") ? json.getString("uid") : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** What a list shows of the resource: a folder's name, else the content's title or name. */
    public static String parseTitle(Resource resource) {
        if (Resource.CATA_FOLDER.equals(resource.getCataid()) && resource.getContents() != null) {
            return ((FolderInfo) resource.getContents()).getFolderName();
        }
        try {
            JSONObject json = new JSONObject(resource.getContent());
            return json.optString("title", json.optString("name", resource.getCataName()));
        } catch (Exception e) {
            return resource.getCataName();
        }
    }
}
