/*
 * Opens the row the user taps on the mine screen, choosing the action by the runtime type of the
 * item at that position. Records and shared items of certain categories get special handling,
 * either a download task or a shared folder. Everything else goes through the fragment's resource
 * opener.
 */
package com.elnoren.mobile.resource;

import android.view.View;
import android.widget.AdapterView;

import com.android.common.utils.CommonUtils;
import com.elnoren.mobile.appdownload.AppDownloadRecorder;
import com.elnoren.mobile.attention.model.SharedData;
import com.elnoren.mobile.downloadcenter.DownloadCenter;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.fanzhou.util.StringUtils;

class MineFragmentItemClickListener implements AdapterView.OnItemClickListener {
    final MineFragment fragment;

    MineFragmentItemClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns early when CommonUtils.isFastClick(400L) reports a fast click, so a quick
        // repeated tap opens nothing.
        if (CommonUtils.isFastClick(400L)) {
            return;
        }
        Object o = parent.getItemAtPosition(position);
        if (o instanceof ResourceLog) {
            ResourceLog resourceLog = (ResourceLog) o;
            if ("100000001".equals(resourceLog.getCataid())) {
                DownloadTask downloadTask = fragment.createDownloadTask((ResourceLog) o);
                // When the fragment builds no download task for this record, it falls back to
                // opening the resource like any other record.
                if (downloadTask != null) {
                    DownloadCenter.getInstance().startDownload(fragment.mActivity, downloadTask, fragment.downloadListener);
                    AppDownloadRecorder.getInstance().record(fragment.mActivity.getApplicationContext(), downloadTask);
                } else {
                    fragment.resourceOpener.open(resourceLog.getResource());
                }
            } else {
                fragment.resourceOpener.open(resourceLog.getResource());
            }
        } else if (o instanceof SharedData) {
            SharedData sharedData = (SharedData) o;
            // The type is compared as text, so the numeric type is first turned into a string by
            // appending an empty string.
            if (StringUtils.isEqual(sharedData.getType() + "", "100000004")) {
                fragment.openSharedFolder((SharedData) o);
            } else {
                fragment.resourceOpener.open(sharedData.getResource());
            }
        } else if (o instanceof TalentData) {
            TalentData talent = (TalentData) o;
            fragment.openTalent(talent);
        } else if (o instanceof Resource) {
            Resource resource = (Resource) o;
            fragment.resourceOpener.open(resource);
        }
    }
}
