/*
 * Opens a tapped folder entry by pushing a new FolderResourceFragment onto the same fragment
 * container, one level deeper.
 */
package com.elnoren.mobile.resource;

import android.os.Bundle;

import com.fanzhou.util.StringUtils;

class FolderItemClickListener implements FolderAdapter.FolderItemListener {
    final FolderResourceFragment fragment;

    FolderItemClickListener(FolderResourceFragment folderResourceFragment) {
        fragment = folderResourceFragment;
    }

    @Override
    public void onItemClick(Resource resource) {
        // Taps on resources with any other cataid do nothing here; the pushed fragment finds its
        // folder from the key alone.
        if (StringUtils.isEqual(resource.getCataid(), "100000017")) {
            Bundle folderArguments = new Bundle();
            folderArguments.putString(FolderResourceFragment.FOLDER_KEY, resource.getKey());
            FolderResourceFragment folderResourceFragment = FolderResourceFragment.newInstance
                    (folderArguments);
            fragment.getFragmentContainer().pushFragment(folderResourceFragment);
        }
    }
}
