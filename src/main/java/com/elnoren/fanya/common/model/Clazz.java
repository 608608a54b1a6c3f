package com.elnoren.fanya.common.model;

import java.io.Serializable;

/**
 * A class of a course.
 */
public class Clazz implements Serializable {
}
