package com.elnoren.bookshelf.imports;

import java.io.Serializable;

/**
 * A file on the device picked to be imported or uploaded: its name and path.
 */
public class ImportFileInfo implements Serializable {
    private String name;
    private String path;

    public ImportFileInfo(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
