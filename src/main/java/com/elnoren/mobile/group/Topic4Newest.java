package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.common.JsonParcelable;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.fanzhou.common.JsonHelper;

/**
 * A topic as the dynamics feed shows it: with its group's name, the group it is shared from, and
 * its author's flowers. It travels in a Parcel as its JSON text.
 */
public class Topic4Newest extends Topic implements Parcelable {
    private String circleName;
    private Group group;
    private FriendFlowerData flowerData;

    public String getCircleName() {
        return circleName;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public Group getGroup() {
        return group;
    }

    public FriendFlowerData getFlowerData() {
        return flowerData;
    }

    public void setFlowerData(FriendFlowerData flowerData) {
        this.flowerData = flowerData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonHelper.getInstance().toJson(this));
    }

    public static final Creator<Topic4Newest> CREATOR = new JsonParcelable.Creator<Topic4Newest>(Topic4Newest.class);
}
