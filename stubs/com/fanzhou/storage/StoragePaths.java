/*
 * Replacement for the maker's shared library (com.fanzhou): the app's folders on external
 * storage, one for each kind of file.
 */
package com.fanzhou.storage;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    private static final StoragePaths INSTANCE = new StoragePaths();

    public static StoragePaths getInstance() {
        return INSTANCE;
    }

    public File getDir(String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), "elnoren"), name);
    }
}
