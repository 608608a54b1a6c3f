/*
 * Keeps folder share types in line with the local store. For a resource in category 100000017, the
 * stored copy's share type wins when it differs from the remote one and is pushed through the
 * folder tree. Each folder is updated by editing the share type inside its JSON content text and
 * saving the resource back to the store.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.resource.store.ResourceStore;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

public class ResourceShareSync {
    private Context context;

    public ResourceShareSync(Context context) {
        // Only the application context is kept, so this object does not hold a reference to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public void syncShareType(UserInfo userInfo, FolderTree bookCollectionsTree,
                              long cardId, Resource resource) {
        if (StringUtils.isEqual(resource.getCataid(), "100000017")) {
            // The stored copy is looked up by user id, the same category and the card id turned
            // into a string.
            FolderInfo storeFolderInfo = ResourceContentParser.toFolderInfo(ResourceStore.getInstance(context).getResource(userInfo.getId(), "100000017", cardId + ""));
            FolderInfo remotefolderInfo = ResourceContentParser.toFolderInfo(resource);
            int shareType = storeFolderInfo.getShareType();
            if (shareType != remotefolderInfo.getShareType()) {
                remotefolderInfo.setShareType(shareType);
                applyShareTypeToTree(bookCollectionsTree, remotefolderInfo);
            }
        }
    }

    /**
     * Walks the folder and all its sub folders breadth-first and writes the new share type into each one.
     */
    public void applyShareTypeToTree(FolderTree bookCollectionsTree, FolderInfo folderInfo) {
        int shareType = folderInfo.getShareType();
        Folder apkFolder = bookCollectionsTree.findFolder(folderInfo.getCfid());
        if (apkFolder != null) {
            Queue<Folder> queue = new ArrayDeque<Folder>();
            queue.add(apkFolder);
            while (queue.size() != 0) {
                Folder folder = queue.poll();
                updateFolderShareType(folder, shareType);
                if (folder.getSubList() != null && !folder.getSubList().isEmpty()) {
                    List<Folder> list = folder.getSubList();
                    for (Folder f : list) {
                        if (f != null) {
                            queue.add(f);
                        }
                    }
                }
            }
        }
    }

    private void updateFolderShareType(Folder folder, int shareType) {
        String resourceContent = folder.getResource().getContent();
        // The edit works on the text. It looks for "shareType": followed directly by the folder
        // info's current value, and it skips the folder when that text is not found. Only the
        // first match is replaced, so changing type 0 to 2 turns "shareType":0 into "shareType":2.
        String oldShareTypeJson = "\"shareType\":" + folder.getFolderInfo().getShareType();
        String newShareTypeJson = "\"shareType\":" + shareType;
        int index = resourceContent.indexOf(oldShareTypeJson);
        if (index < 0) {
            return;
        }
        StringBuilder builder = new StringBuilder(resourceContent);
        builder.replace(index,
                index + oldShareTypeJson.length(),
                newShareTypeJson);
        folder.getResource().setContent(builder.toString());
        ResourceStore.getInstance(context).updateResource(folder.getResource());
    }
}
