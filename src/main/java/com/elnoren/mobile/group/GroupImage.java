/*
 * Wraps one picture address, litimg, and parcels it as a single string so it can travel inside a
 * Group as logo_img.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group's picture: litimg is its small copy.
 */
public class GroupImage implements Parcelable {
    private String litimg;

    public GroupImage() {
    }

    /**
     * Reads back the one string that writeToParcel wrote; a null stays null.
     */
    protected GroupImage(Parcel in) {
        litimg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(litimg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Group reaches this creator through readParcelable with GroupImage's class loader.
     */
    public static final Creator<GroupImage> CREATOR = new Creator<GroupImage>() {
        @Override
        public GroupImage createFromParcel(Parcel in) {
            return new GroupImage(in);
        }

        @Override
        public GroupImage[] newArray(int size) {
            return new GroupImage[size];
        }
    };

    public String getLitimg() {
        return litimg;
    }

    public void setLitimg(String litimg) {
        this.litimg = litimg;
    }
}
