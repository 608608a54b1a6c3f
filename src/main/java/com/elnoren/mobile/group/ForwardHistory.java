package com.elnoren.mobile.group;

import com.elnoren.mobile.common.JsonParcelable;

/**
 * A conversation or group something was forwarded to before: json is the place as JSON text;
 * group is set once it has been read as a group.
 */
public class ForwardHistory extends JsonParcelable {
    private String json;
    private Group group;

    public String getJson() {
        return json;
    }

    public Group getGroup() {
        return group;
    }

    public static final Creator<ForwardHistory> CREATOR = new Creator<ForwardHistory>(ForwardHistory.class);
}
