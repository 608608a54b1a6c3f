/*
 * Runs each download on its own new thread, copying the URL's stream into the task's file. Success
 * or failure is then posted through a main-thread Handler, so the listener runs on the UI thread.
 */
package com.elnoren.mobile.downloadcenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.downloadcenter.download.DownloadTask;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads files in the background and tells the listener, on the main thread, how each ended.
 */
public class DownloadCenter {

    public interface DownloadListener {
        void onDownloadFinished(DownloadTask task, boolean success);
    }

    private static final DownloadCenter INSTANCE = new DownloadCenter();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static DownloadCenter getInstance() {
        return INSTANCE;
    }

    public void startDownload(Activity activity, final DownloadTask task, final DownloadListener listener) {
        new Thread() {
            @Override
            public void run() {
                boolean ok = true;
                // Creates any missing parent folders; the result is ignored, so if this fails,
                // opening the output stream throws instead.
                task.getFile().getParentFile().mkdirs();
                // try-with-resources closes both streams even when a read or write throws.
                try (InputStream in = new URL(task.getUrl()).openStream();
                     OutputStream out = new FileOutputStream(task.getFile())) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at end of stream, which stops the loop; each chunk writes
                    // only the n bytes actually read.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    // Any exception here, opening or copying, reports failure; the bytes already
                    // written stay in the file.
                    ok = false;
                }
                // A final copy, because the inner Runnable can capture only an effectively final
                // local.
                final boolean success = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null listener is allowed; the download still runs and its result is
                        // simply not reported.
                        if (listener != null) {
                            listener.onDownloadFinished(task, success);
                        }
                    }
                });
            }
        }.start();
    }
}
