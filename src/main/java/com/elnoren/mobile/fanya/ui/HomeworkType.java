package com.elnoren.mobile.fanya.ui;

/**
 * The "type" that opens HomeworkListActivity on homework.
 */
public class HomeworkType {
    public static final int TYPE = 1;
}
