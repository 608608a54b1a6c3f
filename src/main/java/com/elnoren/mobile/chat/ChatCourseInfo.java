/*
 * Holds a course chat's identifiers, course name and teacher flag; the fields are read through
 * getters, and only the teacher flag can be set after the object is built.
 */
package com.elnoren.mobile.chat;

import com.elnoren.mobile.common.JsonParcelable;

/**
 * A course's chat: its chat group (chatid), course, class, and whether the user teaches it.
 */
public class ChatCourseInfo extends JsonParcelable {
    private String chatid;
    private String courseid;
    public String classid;
    private String courseName;
    private boolean isTeacher;

    public String getChatid() {
        return chatid;
    }

    public String getCourseid() {
        return courseid;
    }

    public String getClassid() {
        return classid;
    }

    public String getCourseName() {
        return courseName;
    }

    public boolean isTeacher() {
        return isTeacher;
    }

    public void setIsTeacher(boolean isTeacher) {
        this.isTeacher = isTeacher;
    }

    /**
     * Static CREATOR that Android's parcel reading looks up; it is built from this class through
     * JsonParcelable's Creator.
     */
    public static final Creator<ChatCourseInfo> CREATOR = new Creator<ChatCourseInfo>(ChatCourseInfo.class);
}
