/*
 * Parcelable creator for TabResource. The untyped Creator methods delegate to typed helpers, which
 * rebuild a TabResource from a Parcel through its Parcel constructor and allocate TabResource
 * arrays of the requested size.
 */
package com.elnoren.mobile.group.branch;

import android.os.Parcel;
import android.os.Parcelable;

final class TabResourceCreator2 implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return createTabResource(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newTabResourceArray(size);
    }

    public TestResourceTopicListFragment.TabResource createTabResource(Parcel in) {
        return new TestResourceTopicListFragment.TabResource(in);
    }

    public TestResourceTopicListFragment.TabResource[] newTabResourceArray(int size) {
        return new TestResourceTopicListFragment.TabResource[size];
    }
}
