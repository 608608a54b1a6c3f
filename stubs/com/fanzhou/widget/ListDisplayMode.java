/*
 * Replacement for the maker's shared library (com.fanzhou): whether a list refreshes on a pull from
 * its top (PULL_FROM_START) or not (DISABLED).
 */
package com.fanzhou.widget;

public enum ListDisplayMode {
    DISABLED, PULL_FROM_START
}
