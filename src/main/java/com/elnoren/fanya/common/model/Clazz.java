package com.elnoren.fanya.common.model;

import com.elnoren.mobile.common.JsonParcelable;

import java.io.Serializable;

/**
 * A class of a course: its id, the id of its chat group, name, how many students it has, state (1:
 * a class of a course the user teaches) and its course.
 */
public class Clazz extends JsonParcelable implements Serializable {
    public String id;
    public String chatid;
    public String name;
    public int studentcount;
    public int state;
    public Course course;

    public static final Creator<Clazz> CREATOR = new Creator<Clazz>(Clazz.class);
}
