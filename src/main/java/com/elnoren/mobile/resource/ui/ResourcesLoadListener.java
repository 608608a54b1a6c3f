/*
 * Receives folder contents from ResourceManager, shows the wait view while loading, and replaces
 * the fragment's resources with a filtered copy. Entries whose cataid is "0", "100000004" or
 * "100000013" are dropped. The rest are kept by pin state: in editMode 1 only pinned (topsign 1)
 * items, otherwise only unpinned ones.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class ResourcesLoadListener implements ResourceManager.RsLoadListener {

    final ResourceEditFragment owner;

    ResourcesLoadListener(ResourceEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadStart() {
        owner.waitView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadComplete(long folderId, List<Resource> items,
                               UserInfo user) {
        owner.waitView.setVisibility(View.GONE);
        List<Resource> filteredItems = new ArrayList<Resource>();
        for (Resource resource : items) {
            if (StringUtils.isEqual(resource.getCataid(), "0")
                    || StringUtils.isEqual(resource.getCataid(), "100000004")
                    || StringUtils.isEqual(resource.getCataid(), "100000013")) {
                continue;
            }

            // Example: in editMode 0, an item with topsign 1 is skipped and an item with topsign 0
            // is kept; editMode 1 does the reverse.
            if (resource.getTopsign() == 1) {
                if (owner.editMode == 1) {
                    filteredItems.add(resource);
                }
            } else {
                if (owner.editMode != 1) {
                    filteredItems.add(resource);
                }
            }
        }

        // Clear and addAll keep the same list object that the fragment gave to its adapter and
        // that DragDropListener reorders, so the adapter redraws from it.
        owner.resources.clear();
        owner.resources.addAll(filteredItems);
        owner.adapter.notifyDataSetChanged();
    }
}
