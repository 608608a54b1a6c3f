package com.elnoren.mobile.resource;

/**
 * Resource folders: a group's root folder, and the folder a folder resource stands for.
 */
public class ResourceFolderManager {
    /** Apps up to this copyright level show in a group's root folder. */
    private static final int ROOT_COPY_RIGHT = 1;

    public static Resource createRootFolder() {
        Resource root = new Resource();
        root.setCataid(Resource.CATA_FOLDER);
        root.setContent("{\"cfid\":-1,\"folderName\":\"根目录\",\"copyRight\":" + ROOT_COPY_RIGHT + "}");
        return root;
    }

    public static FolderInfo getFolder(Resource folder) {
        return (FolderInfo) folder.getContents();
    }
}
