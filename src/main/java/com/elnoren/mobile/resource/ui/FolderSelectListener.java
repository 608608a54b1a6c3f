/*
 * Receives the folder picked in the move dialog. Unless that folder is the current one, it
 * disables the confirm button, shows the wait view and starts a background MoveRunnable for the
 * captured resource list.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.view.View;

import com.elnoren.mobile.resource.Resource;

import java.util.ArrayList;

class FolderSelectListener implements FolderPicker.OnFolderSelectedListener {

    final ResourceEditFragment owner;
    final ArrayList resourceList;

    FolderSelectListener(ResourceEditFragment owner, ArrayList list) {
        this.owner = owner;
        this.resourceList = list;
    }

    @Override
    public void onSelectedFolderId(long folderId, Resource resource) {
        if (folderId == owner.folderId) {
            return;
        }

        owner.confirmButton.setEnabled(false);
        owner.waitView.setVisibility(View.VISIBLE);

        // The worker gets the application context rather than the activity, for its error
        // handling.
        Context appContext = owner.getActivity().getApplicationContext();
        new Thread(new MoveRunnable(this, folderId, appContext)).start();
    }
}
