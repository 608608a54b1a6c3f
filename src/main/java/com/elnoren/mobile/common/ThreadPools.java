package com.elnoren.mobile.common;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pools for background tasks.
 */
public class ThreadPools {

    /** A pool of core threads growing to max, whose idle extra threads end after keepAliveSeconds. */
    public static Executor createExecutor(int core, int max, int keepAliveSeconds) {
        return new ThreadPoolExecutor(core, max, keepAliveSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static Executor getDefaultExecutor() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }
}
