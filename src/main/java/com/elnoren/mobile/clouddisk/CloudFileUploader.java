package com.elnoren.mobile.clouddisk;

import com.fanzhou.loader.Result;

/**
 * Uploads to the user's cloud disk (FileUploadTask) report to an UploadListener.
 */
public class CloudFileUploader {

    public interface UploadListener {
        void onStart();

        /** result's raw data is the server's answer, {"result":1} or {"result":0,"errorMsg":...}. */
        void onComplete(Result result);

        void onProgress(int curProgress, int total);
    }
}
