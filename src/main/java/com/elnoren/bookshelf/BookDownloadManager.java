/*
 * Runs each book download on a new thread, keyed by book id in a map, so a second request for the
 * same book first cancels the earlier one. Bytes go to a uniquely named .part file beside the
 * target, which is renamed onto the target only when the stream ends without cancellation.
 * Cancellation is a volatile flag that the copy loop checks before each read. Listener calls and
 * removals from the map are posted to the main looper, so the map is only touched on the main
 * thread as long as download and cancel are called there.
 */
package com.elnoren.bookshelf;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads book files, each on its own thread, into a ".part" file renamed when complete. Called
 * on the main thread; the listener hears back there.
 */
public class BookDownloadManager {
    private final Map<String, Download> running = new HashMap<String, Download>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void download(String ssid, String url, File target, DownloadListener listener) {
        // Flags any running download of the same book, whose thread then stops at its next read
        // and reports onDownloadStopped.
        cancel(ssid);
        Download download = new Download(ssid, url, target, listener);
        running.put(ssid, download);
        new Thread(download).start();
    }

    /** Stops the book's download, if one runs; its listener then hears onDownloadStopped. */
    public void cancel(String ssid) {
        Download download = running.remove(ssid);
        if (download != null) {
            download.cancelled = true;
        }
    }

    private class Download implements Runnable {
        final String ssid;
        final String url;
        final File target;
        final DownloadListener listener;
        volatile boolean cancelled;

        Download(String ssid, String url, File target, DownloadListener listener) {
            this.ssid = ssid;
            this.url = url;
            this.target = target;
            this.listener = listener;
        }

        @Override
        public void run() {
            File part = null;
            try {
                target.getParentFile().mkdirs();
                // createTempFile needs a prefix of at least three characters, which the appended
                // .tmp guarantees; its random part keeps two downloads of the same file from
                // sharing one .part file.
                part = File.createTempFile(target.getName() + ".tmp", ".part", target.getParentFile());
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                InputStream in = null;
                OutputStream out = null;
                try {
                    if (conn.getResponseCode() != 200) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    long total = conn.getContentLength();
                    long done = 0;
                    int shown = -1;
                    in = conn.getInputStream();
                    out = new FileOutputStream(part);
                    byte[] buf = new byte[8192];
                    for (int n; !cancelled && (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        // getContentLength is -1 when the server sends no length, so the percent
                        // then stays 0. With 1000 bytes total and 250 done, it is 25. A post is
                        // made only when the percent changes, not once per buffer.
                        final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != shown) {
                            shown = percent;
                            handler.post(() -> listener.onDownloadProgress(ssid, percent));
                        }
                    }
                    out.close();
                } finally {
                    if (out != null) {
                        try { out.close(); } catch (IOException ignored) { }
                    }
                    if (in != null) {
                        try { in.close(); } catch (IOException ignored) { }
                    }
                    conn.disconnect();
                }
                // A cancelled download reports stopped rather than failed, and its partial file is
                // dropped.
                if (cancelled) {
                    part.delete();
                    handler.post(() -> listener.onDownloadStopped(ssid));
                } else if (!part.renameTo(target)) {
                    throw new IOException("cannot write " + target);
                } else {
                    handler.post(() -> {
                        running.remove(ssid);
                        listener.onDownloadCompleted(ssid, target);
                    });
                }
            } catch (IOException e) {
                if (part != null) {
                    part.delete();
                }
                // Any IOException, including a non-200 response or a failed rename, removes the
                // .part file and reports the error.
                handler.post(() -> {
                    running.remove(ssid);
                    listener.onDownloadFailed(ssid, e);
                });
            }
        }
    }
}
