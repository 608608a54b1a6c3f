/*
 * After ResourceManager finishes loading, reloads the fragment's current folder by its key so the
 * list shows the new data; the start signal is ignored.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

class FolderLoadCallback implements ResourceManager.LoadListener {
    final FolderResourceFragment fragment;

    FolderLoadCallback(FolderResourceFragment folderResourceFragment) {
        fragment = folderResourceFragment;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onLoaded(Context context) {
        fragment.loadFolder(fragment.folder);
    }
}
