package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.group.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * The receivers chosen for a notice or a chat: whole groups, and persons.
 */
public class SelPersonInfo implements Parcelable {
    public List<Group> list_group = new ArrayList<>();
    private List<ContactPersonInfo> staticPersonData = new ArrayList<>();

    public SelPersonInfo() {
    }

    protected SelPersonInfo(Parcel in) {
        in.readTypedList(list_group, Group.CREATOR);
        in.readTypedList(staticPersonData, ContactPersonInfo.CREATOR);
    }

    public List<ContactPersonInfo> getStaticPersonData() {
        return staticPersonData;
    }

    public void setStaticPersonData(List<ContactPersonInfo> persons) {
        staticPersonData = new ArrayList<>(persons);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list_group);
        dest.writeTypedList(staticPersonData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelPersonInfo> CREATOR = new Creator<SelPersonInfo>() {
        @Override
        public SelPersonInfo createFromParcel(Parcel in) {
            return new SelPersonInfo(in);
        }

        @Override
        public SelPersonInfo[] newArray(int size) {
            return new SelPersonInfo[size];
        }
    };
}
