package com.elnoren.mobile;

import android.app.Application;

import com.fanzhou.cache.CachePaths;

import roboguice.RoboGuice;

/**
 * Sets RoboGuice up to inject by reflection, as the build makes no annotation database, and the
 * image cache folder.
 */
public class ElnoRenMobileApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        RoboGuice.setUseAnnotationDatabases(false);
        CachePaths.init(this);
    }
}
