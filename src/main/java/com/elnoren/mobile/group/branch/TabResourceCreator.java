/*
 * Rebuilds a TabResource from a Parcel through its Parcel constructor; newArray returns a typed
 * array of the given size with every slot null.
 */
package com.elnoren.mobile.group.branch;

import android.os.Parcel;
import android.os.Parcelable;

final class TabResourceCreator implements Parcelable.Creator<ResourceTopicListFragment.TabResource> {
    @Override
    public ResourceTopicListFragment.TabResource createFromParcel(Parcel in) {
        return new ResourceTopicListFragment.TabResource(in);
    }

    @Override
    public ResourceTopicListFragment.TabResource[] newArray(int size) {
        return new ResourceTopicListFragment.TabResource[size];
    }
}
