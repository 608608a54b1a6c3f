package com.elnoren.mobile.fanya.ui;

/**
 * The "type" that opens HomeworkListActivity on classwork.
 */
public class ClassworkType {
    public static final int TYPE = 2;
}
