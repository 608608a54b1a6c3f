package com.elnoren.mobile.resource.flower;

import com.elnoren.mobile.common.JsonParcelable;

/**
 * A person's usage counts, which rank lists sort by: flowers received, page views (pv), reading
 * time in minutes, collections made (subCount), how often their own items were collected by others
 * (mySpecialsSubCount) and notes and topics written.
 */
public class UserFlowerData extends JsonParcelable {
    private int flower;
    private int pv;
    private int readDuration;
    private int subCount;
    private long mySpecialsSubCount;
    private int note_topic_count;

    public int getFlower() {
        return flower;
    }

    public int getPv() {
        return pv;
    }

    public int getReadDuration() {
        return readDuration;
    }

    public int getSubCount() {
        return subCount;
    }

    public long getMySpecialsSubCount() {
        return mySpecialsSubCount;
    }

    public int getNote_topic_count() {
        return note_topic_count;
    }

    public static final Creator<UserFlowerData> CREATOR = new Creator<UserFlowerData>(UserFlowerData.class);
}
