package com.elnoren.mobile.group;

import com.elnoren.mobile.common.JsonParcelable;

/**
 * A conversation something was forwarded to before.
 */
public class ForwardHistory extends JsonParcelable {
    public static final Creator<ForwardHistory> CREATOR = new Creator<ForwardHistory>(ForwardHistory.class);
}
