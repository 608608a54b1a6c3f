/*
 * Runs a repeating tick on the main thread once a minute, calling each registered listener in
 * turn. start clears any pending tick and schedules the first one a full interval away, so
 * repeated starts never double the rate; stop cancels the pending tick.
 */
package com.elnoren.mobile.live;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners once a minute, while started, to redraw what shows times relative to now.
 */
public class LiveRefresher {
    static final long INTERVAL = 60 * 1000;

    public interface LiveRefreshListener {
        void onLiveRefresh();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The list is copy-on-write, so a listener can be added while a tick is looping over it.
     */
    private final List<LiveRefreshListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            for (LiveRefreshListener listener : listeners) {
                listener.onLiveRefresh();
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public void addListener(LiveRefreshListener listener) {
        listeners.add(listener);
    }

    public void start() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, INTERVAL);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
