package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;

/**
 * Picking a folder of the collection (MoveFolderDialog): who hears which folder was picked.
 */
public class FolderPicker {

    public interface OnFolderSelectedListener {
        void onSelectedFolderId(long folderId, Resource folder);
    }
}
