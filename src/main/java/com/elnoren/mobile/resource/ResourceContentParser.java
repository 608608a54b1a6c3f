package com.elnoren.mobile.resource;

import com.elnoren.mobile.app.AppInfo;
import com.fanzhou.common.JsonHelper;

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
}
