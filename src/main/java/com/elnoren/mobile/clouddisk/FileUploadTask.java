/*
 * Reads the chosen device file wholly into memory on a background thread, then sends those bytes
 * as one octet-stream request to the cloud-disk upload URL built from the folder and file name.
 * The callback hears onStart before the work, onProgress after each chunk read, and onComplete
 * with the server's answer, so it must be set before execute.
 */
package com.elnoren.mobile.clouddisk;

import android.os.AsyncTask;

import com.elnoren.bookshelf.imports.ImportFileInfo;
import com.elnoren.mobile.ApiUrls;
import com.fanzhou.loader.Result;
import com.fanzhou.util.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads a file of the device into a folder of the user's cloud disk, telling the callback when
 * it starts, how far it is (bytes read of the file) and the server's answer.
 */
public class FileUploadTask extends AsyncTask<Void, Integer, Result> {
    private final ImportFileInfo fileInfo;
    private final String dir;
    private CloudFileUploader.UploadListener callback;

    public FileUploadTask(ImportFileInfo fileInfo, String dir) {
        this.fileInfo = fileInfo;
        this.dir = dir;
    }

    public void setCallback(CloudFileUploader.UploadListener callback) {
        this.callback = callback;
    }

    public void execute() {
        super.execute();
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected Result doInBackground(Void... voids) {
        Result result = new Result();
        try {
            File file = new File(fileInfo.getPath());
            byte[] body = new byte[(int) file.length()];
            InputStream in = new FileInputStream(file);
            try {
                int read = 0;
                while (read < body.length && !isCancelled()) {
                    // Reads at most 8192 bytes a pass, so a 20000-byte file reports progress at
                    // 8192, 16384 and 20000 of 20000.
                    int n = in.read(body, read, Math.min(8192, body.length - read));
                    if (n < 0) {
                        break;
                    }
                    read += n;
                    publishProgress(read, body.length);
                }
            } finally {
                in.close();
            }
            // A cancelled task returns an empty Result without contacting the server, and
            // AsyncTask then calls onCancelled instead of onPostExecute, so onComplete is not
            // reached.
            if (isCancelled()) {
                return result;
            }
            result.setRawData(NetworkUtils.request(ApiUrls.getCloudUploadUrl(dir, fileInfo.getName()),
                    "application/octet-stream", body));
        } catch (IOException e) {
            // Any read or request IOException becomes the same failure JSON shape that
            // UploadListener.onComplete documents.
            result.setRawData("{\"result\":0,\"errorMsg\":\"上传失败\"}");
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callback.onProgress(values[0], values[1]);
    }

    @Override
    protected void onPostExecute(Result result) {
        callback.onComplete(result);
    }
}
