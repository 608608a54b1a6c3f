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
}
