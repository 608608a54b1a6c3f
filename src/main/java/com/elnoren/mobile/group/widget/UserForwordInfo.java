/*
 * Copies a user profile's uid, puid, name and picture into a JSON-backed parcelable card that is
 * used when a person is forwarded.
 */
package com.elnoren.mobile.group.widget;

import com.elnoren.mobile.common.JsonParcelable;
import com.elnoren.mobile.group.UserProfile;

/**
 * A person's card as it is forwarded: ids, name and picture.
 */
public class UserForwordInfo extends JsonParcelable {
    private String uid;
    private String puid;
    private String name;
    private String pic;

    public static UserForwordInfo castUserInfo(UserProfile profile) {
        UserForwordInfo info = new UserForwordInfo();
        info.uid = profile.getUid();
        info.puid = profile.getPuid();
        info.name = profile.getName();
        info.pic = profile.getPic();
        return info;
    }

    /**
     * The Creator built from the class lets Android rebuild the card from a Parcel.
     */
    public static final Creator<UserForwordInfo> CREATOR = new Creator<UserForwordInfo>(UserForwordInfo.class);
}
