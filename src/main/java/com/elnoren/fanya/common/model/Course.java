package com.elnoren.fanya.common.model;

import java.io.Serializable;
import java.util.List;

/** A course: its name, cover and classes. */
public class Course implements Serializable {
    public String name;
    public String imageurl;
    public List<Clazz> clazzList;
}
