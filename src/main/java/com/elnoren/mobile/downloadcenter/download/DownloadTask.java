package com.elnoren.mobile.downloadcenter.download;

import java.io.File;

/**
 * One download: the address, what it is called, and the file it goes to.
 */
public class DownloadTask {
    private final String url;
    private final String name;
    private final File file;

    public DownloadTask(String url, String name, File file) {
        this.url = url;
        this.name = name;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }
}
