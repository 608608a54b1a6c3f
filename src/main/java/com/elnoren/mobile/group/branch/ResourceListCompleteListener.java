package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceFolderManager;
import com.fanzhou.util.StringUtils;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;

import java.util.Iterator;
import java.util.List;

class ResourceListCompleteListener implements DataLoader.OnCompleteListener {
    final ResourceListFragment fragment;

    ResourceListCompleteListener(ResourceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleteInBackground(int loaderId, Result result) {
        // The folder is looked up again from resourceOwner on each call, and its cfid serves as
        // the loader id.
        if (loaderId == ResourceFolderManager.getFolder(fragment.resourceOwner).getCfid()) {
            DataParser.parseList3(fragment.getActivity(), result, Resource.class);
            if (result.getStatus() == 1) {
                List<Resource> resourceList = (List) result.getData();
                // An explicit iterator lets entries be removed while the list is walked. Removing
                // through the list itself during iteration would throw
                // ConcurrentModificationException.
                Iterator iterator = resourceList.iterator();
                while (iterator.hasNext()) {
                    Resource res = (Resource) iterator.next();
                    // Drop app resources the folder's copyright level doesn't allow
                    if (StringUtils.isEqual(res.getCataid(), "100000001")) {
                        AppInfo appInfo = (AppInfo) res.getContents();
                        if (fragment.folder.getCopyRight() < appInfo.getLevel()) {
                            iterator.remove();
                        }
                        // Contents are cleared for every matching entry, kept or removed, so kept
                        // app resources leave here without their AppInfo.
                        res.setContents(null);
                    }
                }
            }
        }
    }
}
