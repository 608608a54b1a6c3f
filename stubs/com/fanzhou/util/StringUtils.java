/*
 * Replacement for the maker's shared library (com.fanzhou): null-safe string checks.
 */
package com.fanzhou.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The part of s from start to end, cut to its length; null for null. */
    public static String substring(String s, int start, int end) {
        return s == null ? null : s.substring(Math.min(start, s.length()), Math.min(end, s.length()));
    }
}
