package com.elnoren.mobile.resource;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the collection tree: its resource, what its content says of it, and its sub folders.
 */
public class Folder {
    private final Resource resource;

    Folder(Resource resource) {
        this.resource = resource;
    }

    public Resource getResource() {
        return resource;
    }

    public FolderInfo getFolderInfo() {
        return (FolderInfo) resource.getContents();
    }

    public List<Folder> getSubList() {
        List<Folder> folders = new ArrayList<Folder>();
        if (resource.getSubResource() != null) {
            for (Resource sub : resource.getSubResource()) {
                if (Resource.CATA_FOLDER.equals(sub.getCataid())) {
                    folders.add(new Folder(sub));
                }
            }
        }
        return folders;
    }
}
