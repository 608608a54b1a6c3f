package com.elnoren.mobile;

import android.content.Context;
import android.text.TextUtils;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Every server address the app calls, built on one base address. The base is a setting: runs and
 * tests point it at their server with setBaseUrl.
 */
public class ApiUrls {
    private static String baseUrl = "http://localhost:8080/";

    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    /** The base address, the path, and the query built from name, value pairs. */
    static String url(String path, Object... query) {
        StringBuilder sb = new StringBuilder(baseUrl).append(path);
        for (int i = 0; i + 1 < query.length; i += 2) {
            sb.append(i == 0 ? '?' : '&').append(query[i]).append('=');
            try {
                sb.append(URLEncoder.encode(query[i + 1] == null ? "" : String.valueOf(query[i + 1]), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    public static ArrayList<NameValuePair> buildParams(String[] keys, String[] values) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < keys.length; i++) {
            params.add(new BasicNameValuePair(keys[i], values[i]));
        }
        return params;
    }

    /** The signed-in user's id, "" when nobody is signed in. */
    public static String getUid(Context context) {
        UserInfo user = LoginManager.getInstance(context).getUser();
        return user == null ? "" : user.getId();
    }

    public static String getPuid(Context context) {
        UserInfo user = LoginManager.getInstance(context).getUser();
        return user == null ? "" : user.getPuid();
    }

    // ---- sign-in and user config ----

    public static String getLoginUrl(String account, String password) {
        return url("login", "account", account, "password", password);
    }

    public static String getUserConfigUrl(Context context) {
        return url("userConfig", "uid", getUid(context));
    }

    // ---- notices ----

    public static String getNoticeListUrl(Context context, int page) {
        return url("notice/list", "uid", getUid(context), "page", page);
    }

    public static String getCourseNoticeListUrl(Context context, String type, String tag, int page) {
        return url("notice/courseList", "uid", getUid(context), "type", type, "tag", tag, "page", page);
    }

    public static String getNoticeSearchUrl(Context context, String folder, int type, String keyword, String tag,
                                            int days, String lastValue, int pageNo, int pageSize, int page) {
        return url("notice/search", "uid", getUid(context), "kw", keyword, "tag", tag, "page", page);
    }

    public static String getCourseNoticeSearchUrl(Context context, String folder, int type, String keyword,
                                                  String tag, int days, String lastValue, int pageNo, int pageSize,
                                                  int page) {
        return getNoticeSearchUrl(context, folder, type, keyword, tag, days, lastValue, pageNo, pageSize, page);
    }

    public static String getNoticeDetailUrl(Context context, int id) {
        return url("notice/detail", "uid", getUid(context), "id", id);
    }

    public static String getStickUrl(Context context, int id) {
        return url("notice/stick", "uid", getUid(context), "id", id);
    }

    public static String getUnstickUrl(Context context, int id) {
        return url("notice/unstick", "uid", getUid(context), "id", id);
    }

    public static String getConfirmUrl(Context context, int id) {
        return url("notice/confirm", "uid", getUid(context), "id", id);
    }

    public static String getRecallNoticeUrl(Context context, int id) {
        return url("notice/recall", "uid", getUid(context), "id", id);
    }

    public static String getDeleteNoticeUrl(Context context, int id) {
        return url("notice/delete", "uid", getUid(context), "id", id);
    }

    public static String getNoticeUnreadCountUrl(Context context) {
        return url("notice/unreadCount", "uid", getUid(context));
    }

    // ---- payment ----

    public static String getWalletUrl(Context context) {
        return url("pay/wallet", "uid", getUid(context));
    }

    public static String getPayOrderUrl() {
        return url("pay/order");
    }

    public static String getAliPayVerifyUrl() {
        return url("pay/aliVerify");
    }

    // ---- group home ----

    public static String getGroupInfoUrl(String groupId, String bbsid, String uid, int fields) {
        return url("group/detail", "uid", uid, "groupId", groupId, "bbsid", bbsid);
    }

    /** A page (from 1) of the resources in the group's folder cfid (-1: its root). */
    public static String getGroupResourceUrl(int page, String groupId, long cfid, int type) {
        return url("group/resources", "groupId", groupId, "cfid", cfid, "page", page);
    }

    public static String getGroupChatUrl(String puid, String groupId) {
        return url("group/chatInfo", "puid", puid, "groupId", groupId);
    }

    public static String getUploadIntroduceImgUrl() {
        return url("group/uploadCover");
    }

    /** A page (from 0) of the group's topics, with its folders, as the user (by puid) sees them. */
    public static String buildTopicUrl(String puid, String groupId, int page) {
        return url("group/topics", "puid", puid, "groupId", groupId, "page", page);
    }

    public static String getFolderTopicsUrl(String puid, String groupId, int folderId, int page) {
        return url("group/topics", "puid", puid, "groupId", groupId, "folderId", folderId, "page", page);
    }

    public static String getMarkTopicUrl(String uid, int topicId) {
        return url("group/topic/mark", "uid", uid, "topicId", topicId);
    }

    public static String getDeleteTopicUrl(String uid, int circleId, int topicId) {
        return url("group/topic/delete", "uid", uid, "circleId", circleId, "topicId", topicId);
    }

    public static String getDeleteTopicFolderUrl(String uid, String groupId, int folderId) {
        return url("group/folder/delete", "uid", uid, "groupId", groupId, "folderId", folderId);
    }

    /** Posts a topic: form fields uid, circleId and attachment (JSON). */
    public static String getPostTopicUrl() {
        return url("group/topic/post");
    }

    public static String getJoinGroupUrl(String uid, String groupId) {
        return url("group/join", "uid", uid, "groupId", groupId);
    }

    public static String getApplyGroupUrl(String uid, String groupId, String reason) {
        return url("group/apply", "uid", uid, "groupId", groupId, "reason", reason);
    }

    public static String getMyGroupsUrl(String uid) {
        return url("group/myGroups", "uid", uid);
    }

    /** The group sign-in page, a format for (group id, puid, uid, type). */
    public static String getGroupSignInUrlFormat() {
        return baseUrl + "group/signIn?groupId=%s&puid=%s&uid=%s&type=%d";
    }

    // ---- bookshelf ----

    public static String getCloudShelfUrl(Context context) {
        return url("book/shelf", "uid", getUid(context));
    }

    public static String getBookDownloadUrl(Context context, String ssid) {
        return url("book/download", "uid", getUid(context), "ssid", ssid);
    }

    public static String getBookSyncUrl(Context context) {
        return url("book/sync", "uid", getUid(context));
    }

    // ---- chat ----

    /** Persons found by name on the server; pages numbered from 1. */
    public static String getSearchContactsUrl(String keyword, int page, int pageSize) {
        return url("contacts/search", "kw", keyword, "page", page, "pageSize", pageSize);
    }

    public static String getPersonsUrl(List<String> uids) {
        return url("contacts/persons", "uids", TextUtils.join(",", uids));
    }

    public static String getWebAppMessageUrl() {
        return url("webapp/message");
    }

    /** {data: [{isteacher}]}: 1 or 3 when the user teaches the class. */
    public static String getClassRoleUrl(Context context, String classId) {
        return url("course/classRole", "uid", getUid(context), "classid", classId);
    }

    public static String getActiveHistoryUrl(String courseId, String classId, int type) {
        return url("course/activeHistory", "courseid", courseId, "classid", classId, "type", type);
    }

    public static String getClassManageUrl(String classId, String courseId) {
        return url("course/classManage", "classid", classId, "courseid", courseId);
    }

    public static String getCxRemark(Context context) {
        return url("user/remark", "uid", getUid(context));
    }

    /** Posted with "uid" and "chatid": joins the course's chat; result 1 joined, 2 already in. */
    public static String getJoinCourseChatUrl() {
        return url("course/joinChat");
    }

    public static String getQuitCourseUrl(Context context, String courseId) {
        return url("course/quit", "uid", getUid(context), "courseid", courseId);
    }

    public static String getDissolveClassUrl(Context context, String classId) {
        return url("course/dissolve", "uid", getUid(context), "classid", classId);
    }

    public static String getCourseAttachmentsUrl(String chatId) {
        return url("course/attachments", "chatid", chatId);
    }

    public static String getEmailUnreadCountUrl(Context context) {
        return url("email/unreadCount", "uid", getUid(context));
    }

    /** [{uid, count}]: the flowers each person got. */
    public static String getFlowerCountsUrl(String uids) {
        return url("flower/counts", "uids", uids);
    }

    // ---- cover flow ----

    public static String getCoverFlowChannelUrl() {
        return url("rss/coverFlowChannels");
    }
}
