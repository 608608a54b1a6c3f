/*
 * Replacement for the maker's shared library (com.fanzhou): fetches images over HTTP on a small
 * thread pool, keeps the decoded bitmaps in a memory cache and reports on the main thread.
 */
package com.fanzhou.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    private static ImageLoader instance;
    private final LruCache<String, Bitmap> cache = new LruCache<>(32);
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadImage(final String url, final ImageLoadingListener listener) {
        listener.onStarted(url, null);
        Bitmap cached = url == null ? null : cache.get(url);
        if (cached != null) {
            listener.onComplete(url, null, cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = bitmap;
                final LoadingException failure = bitmap == null ? new LoadingException("cannot load " + url, error) : null;
                if (result != null) {
                    cache.put(url, result);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onComplete(url, null, result);
                        } else {
                            listener.onFailed(url, null, failure);
                        }
                    }
                });
            }
        });
    }
}
