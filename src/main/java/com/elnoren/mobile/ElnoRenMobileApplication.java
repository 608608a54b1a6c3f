package com.elnoren.mobile;

import android.app.Application;
import android.content.Context;

import com.fanzhou.cache.CachePaths;

import roboguice.RoboGuice;

/**
 * Sets RoboGuice up to inject by reflection, as the build makes no annotation database, and the
 * image cache folder.
 */
public class ElnoRenMobileApplication extends Application {
    private static Context context;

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
    }
}
