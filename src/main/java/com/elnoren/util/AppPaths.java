package com.elnoren.util;

import android.os.Environment;

/**
 * Where the app keeps its files on the device's storage.
 */
public class AppPaths {
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory() + "/elnoren";
}
