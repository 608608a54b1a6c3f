package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.clouddisk.CloudDiskPicker;

/**
 * Opens what the cloud picker chose: the cloud disk, the tool centre, or the device's files.
 */
class CloudDiskPickListener implements CloudDiskPicker.OnPickListener {
    final NoteEditFragment fragment;

    CloudDiskPickListener(NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPick(int from) {
        if (from == CloudDiskPicker.FROM_CLOUD_DISK) {
            fragment.openCloudDiskActivity();
        } else if (from == CloudDiskPicker.FROM_APP_CENTER) {
            fragment.openAppCenter();
        } else {
            fragment.openFileManager();
        }
    }
}
