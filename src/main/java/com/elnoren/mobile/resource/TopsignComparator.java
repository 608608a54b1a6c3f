/*
 * Orders resources by descending topsign. Example: topsigns 1 and 3 compare as 3 - 1 = 2, so the
 * topsign-3 resource sorts first.
 */
package com.elnoren.mobile.resource;

import java.util.Comparator;

class TopsignComparator implements Comparator<Resource> {
    final FolderResourceFragment fragment;

    TopsignComparator(FolderResourceFragment folderResourceFragment) {
        fragment = folderResourceFragment;
    }

    @Override
    public int compare(Resource o1, Resource o2) {
        return compareByTopsign(o1, o2);
    }

    public int compareByTopsign(Resource lhs, Resource rhs) {
        return rhs.getTopsign() - lhs.getTopsign();
    }
}
