package com.elnoren.mobile.resource;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * The folders of a collection, from its root folder down.
 */
public class FolderTree {
    private final Folder root;

    public FolderTree(Resource root) {
        this.root = new Folder(root);
    }

    /** The folder whose cfid this is, or null. */
    public Folder findFolder(long cfid) {
        Queue<Folder> queue = new ArrayDeque<Folder>();
        queue.add(root);
        while (!queue.isEmpty()) {
            Folder folder = queue.poll();
            if (folder.getFolderInfo() != null && folder.getFolderInfo().getCfid() == cfid) {
                return folder;
            }
            queue.addAll(folder.getSubList());
        }
        return null;
    }
}
