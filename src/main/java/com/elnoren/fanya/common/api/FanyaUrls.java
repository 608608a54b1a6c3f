package com.elnoren.fanya.common.api;

import com.elnoren.mobile.ApiUrls;

/**
 * Addresses of the course platform's web pages.
 */
public class FanyaUrls {

    /** The group sign-in page; a format for (group id, puid, uid, type). */
    public static String getSignInUrl() {
        return ApiUrls.getGroupSignInUrlFormat();
    }

    /** The exams a teacher gave in a course; a format for (course id). */
    public static String getTeacherExamUrl() {
        return ApiUrls.getTeacherExamUrlFormat();
    }

    /** A student's exams in a course and class; a format for (course id, class id). */
    public static String getStudentExamUrl() {
        return ApiUrls.getStudentExamUrlFormat();
    }
}
