/*
 * Carries the item being forwarded from the sending screen to ForwardActivity:
 * ForwardHelper.forward puts it in the Intent under "sourceData", and Android rebuilds it on the
 * other side through CREATOR and the Parcel constructor. A Parcel holds values without names, so
 * writeToParcel and the constructor must keep one order: type, group, topic, note, card.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.widget.UserForwordInfo;
import com.elnoren.mobile.note.NoteInfo;
import com.fanzhou.common.JsonHelper;

/**
 * What the user forwards: sourceType tells the kind (1: a topic, 2: a note, 7: a group, 20: a
 * person's card) and the matching field holds it.
 */
public class SourceData implements Parcelable {
    private int sourceType;
    private Group group;
    private Topic topic;
    private NoteInfo noteInfo;
    private UserForwordInfo userForwordInfo;

    public SourceData() {
    }

    /**
     * Mirrors writeToParcel step for step; a value read out of turn would shift every value after
     * it.
     */
    protected SourceData(Parcel in) {
        sourceType = in.readInt();
        group = in.readParcelable(Group.class.getClassLoader());
        // The topic is passed as JSON text made by JsonHelper, not as a Parcelable, so it comes
        // back as a new Topic built from that text.
        topic = JsonHelper.getInstance().fromJson(in.readString(), Topic.class);
        noteInfo = in.readParcelable(NoteInfo.class.getClassLoader());
        userForwordInfo = in.readParcelable(UserForwordInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sourceType);
        dest.writeParcelable(group, flags);
        dest.writeString(JsonHelper.getInstance().toJson(topic));
        dest.writeParcelable(noteInfo, flags);
        dest.writeParcelable(userForwordInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild a SourceData from the
     * Intent extra.
     */
    public static final Creator<SourceData> CREATOR = new Creator<SourceData>() {
        @Override
        public SourceData createFromParcel(Parcel in) {
            return new SourceData(in);
        }

        @Override
        public SourceData[] newArray(int size) {
            return new SourceData[size];
        }
    };

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public NoteInfo getNoteInfo() {
        return noteInfo;
    }

    public void setNoteInfo(NoteInfo noteInfo) {
        this.noteInfo = noteInfo;
    }

    public void setUserForwordInfo(UserForwordInfo userForwordInfo) {
        this.userForwordInfo = userForwordInfo;
    }
}
