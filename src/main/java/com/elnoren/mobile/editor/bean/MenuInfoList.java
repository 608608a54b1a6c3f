package com.elnoren.mobile.editor.bean;

/**
 * One entry of the editor page's menu: its text and the page's function that it calls.
 */
public class MenuInfoList {
    public String menu;
    public String option;
}
