package com.elnoren.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.fanzhou.cache.CachePaths;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

/**
 * Sets RoboGuice up to inject by reflection, as the build makes no annotation database, and the
 * image cache folder; tells AppStateListeners when the app comes to the foreground (an activity
 * starts with none started) or goes to the background (the last started one stops).
 */
public class ElnoRenMobileApplication extends Application {
    private static Context context;
    private final List<AppStateListener> appStateListeners = new ArrayList<AppStateListener>();
    private int startedActivities;

    public interface AppStateListener {
        void onForeground();

        void onBackground();
    }

    public void addAppStateListener(AppStateListener listener) {
        appStateListeners.add(listener);
    }

    public void removeAppStateListener(AppStateListener listener) {
        appStateListeners.remove(listener);
    }

    /** The running application, for code that is handed no context. */
    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        RoboGuice.setUseAnnotationDatabases(false);
        CachePaths.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0) {
                    for (AppStateListener listener : new ArrayList<AppStateListener>(appStateListeners)) {
                        listener.onForeground();
                    }
                }
            }

            public void onActivityStopped(Activity activity) {
                if (--startedActivities == 0) {
                    for (AppStateListener listener : new ArrayList<AppStateListener>(appStateListeners)) {
                        listener.onBackground();
                    }
                }
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
