package com.elnoren.mobile.clouddisk;

import com.elnoren.bookshelf.imports.ImportFileInfo;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.forward.ForwardCloudFile;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.common.JsonHelper;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

/**
 * Cloud-disk files: read from the JSON list a cloud page answers, or made for a file just uploaded.
 */
public class CloudDiskUtils {

    /** The files of the JSON list (each {name, path, size, url}), owned by the user; null if unreadable. */
    public static ArrayList<ForwardCloudFile> parseCloudFiles(String json, UserInfo user) {
        try {
            ArrayList<ForwardCloudFile> files = JsonHelper.getInstance().fromJson(json,
                    new TypeToken<ArrayList<ForwardCloudFile>>() {
                    }.getType());
            for (ForwardCloudFile file : files) {
                file.setUid(user.getId());
            }
            return files;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static ForwardCloudFile createCloudDiskFile(ImportFileInfo info, String dir, String uid) {
        ForwardCloudFile file = new ForwardCloudFile();
        file.setName(info.getName());
        file.setPath(dir);
        file.setSize(new File(info.getPath()).length());
        file.setUrl(ApiUrls.getCloudFileUrl(dir, info.getName()));
        file.setUid(uid);
        return file;
    }
}
