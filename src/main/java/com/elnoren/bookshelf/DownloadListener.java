package com.elnoren.bookshelf;

import java.io.File;

/**
 * What a book download reports, on the main thread.
 */
public interface DownloadListener {
    void onDownloadProgress(String ssid, int percent);

    void onDownloadCompleted(String ssid, File file);

    void onDownloadFailed(String ssid, Throwable error);

    void onDownloadStopped(String ssid);
}
