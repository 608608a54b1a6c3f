package com.elnoren.mobile.editor.html;

import com.elnoren.mobile.clouddisk.CloudDiskPicker;

/**
 * Cloud files come from the cloud disk screen, or from the cloud viewer page.
 */
class CloudDiskListener implements CloudDiskPicker.OnPickListener {
    private final HtmlEditorFragment fragment;

    CloudDiskListener(HtmlEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPick(int from) {
        if (from == CloudDiskPicker.FROM_CLOUD_DISK) {
            fragment.openCloudDiskForEdit();
        } else if (from == CloudDiskPicker.FROM_APP_CENTER) {
            fragment.openCloudViewer();
        }
    }
}
