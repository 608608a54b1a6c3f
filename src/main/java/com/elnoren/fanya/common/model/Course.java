package com.elnoren.fanya.common.model;

import com.elnoren.mobile.common.JsonParcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * A course: its name, cover and classes; as a chapter picker answers it, with the chapters picked
 * (chaptertype 1: a list of chapters), as the web editor inserts it.
 */
public class Course extends JsonParcelable implements Serializable {
    public String name;
    public String imageurl;
    public List<Clazz> clazzList;
    public List<Object> chapterList;
    public int chaptertype;
    public HashMap<String, Object> chapterMap;
    public List<Object> chapterRootList;

    public static final Creator<Course> CREATOR = new Creator<Course>(Course.class);
}
