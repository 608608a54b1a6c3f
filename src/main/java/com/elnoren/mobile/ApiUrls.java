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

    public static ArrayList<NameValuePair> buildParams(String[] keys, Object[] values) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < keys.length; i++) {
            params.add(new BasicNameValuePair(keys[i], values[i] == null ? null : String.valueOf(values[i])));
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

    /** Sign-in posts the account and password as a form, never in the address. */
    public static String getLoginUrl() {
        return url("login");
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

    public static String getTeacherExamUrlFormat() {
        return baseUrl + "course/exam?courseid=%s";
    }

    public static String getStudentExamUrlFormat() {
        return baseUrl + "course/exam?courseid=%s&classid=%s";
    }

    public static String getCourseAttachmentsUrl(String chatId) {
        return url("course/attachments", "chatid", chatId);
    }

    public static String getEmailUnreadCountUrl(Context context) {
        return url("email/unreadCount", "uid", getUid(context));
    }

    /** [{uid, count: {flower}}]: the flowers each person (all, for no uids) got. */
    public static String getFlowerCountsUrl(String uids) {
        return url("flower/counts", "uids", uids);
    }

    // ---- cover flow ----

    public static String getCoverFlowChannelUrl() {
        return url("rss/coverFlowChannels");
    }

    // ---- dynamics feed ----

    /**
     * A page of the feed after the cursor (indexTime, indexId: the last row shown, "" for the
     * first page): kind default (friends' notes and the user's groups' topics), unit, self or
     * group (a friend group's notes); kw searches.
     */
    private static String dynamicListUrl(Context context, String kind, String groupId, int size, String kw, int width,
                                         String indexTime, String indexId) {
        return url("dynamic/list", "uid", getUid(context), "kind", kind, "groupId", groupId, "size", size, "kw", kw,
                "width", width, "indexTime", indexTime, "indexId", indexId);
    }

    public static String getDefaultDynamicListUrl(Context context, int size, String kw, int width, String indexTime,
                                                   String indexId) {
        return dynamicListUrl(context, "default", "", size, kw, width, indexTime, indexId);
    }

    public static String getOrganizationDynamicListUrl(Context context, int size, String kw, int width,
                                                        String indexTime, String indexId) {
        return dynamicListUrl(context, "unit", "", size, kw, width, indexTime, indexId);
    }

    public static String getSelfDynamicListUrl(Context context, int size, String kw, int width, String indexTime,
                                                String indexId) {
        return dynamicListUrl(context, "self", "", size, kw, width, indexTime, indexId);
    }

    public static String getGroupDynamicListUrl(Context context, String groupId, int size, String kw, int width,
                                                 String indexTime, String indexId) {
        return dynamicListUrl(context, "group", groupId, size, kw, width, indexTime, indexId);
    }

    /**
     * A page of a person's (fuid or puid) or everyone's notes (type 5), topics (4) or both (1), of a
     * notebook when given; order 1 puts the most praised first.
     */
    public static String getDynamicListUrl(Context context, int type, String fuid, String puid, int order, int size,
                                           String kw, String groupId, String notebookCid, int width, String indexTime,
                                           String indexId) {
        return url("dynamic/userList", "uid", getUid(context), "type", type, "fuid", fuid, "puid", puid, "order", order,
                "size", size, "kw", kw, "groupId", groupId, "notebookCid", notebookCid, "width", width,
                "indexTime", indexTime, "indexId", indexId);
    }

    /** {result, msg: the note as a feed row}. */
    public static String getNoteDetailUrl(Context context, String cid, int page, int size) {
        return url("note/detail", "uid", getUid(context), "cid", cid);
    }

    /** A page (from 1) of the replies others wrote to the user's notes. */
    public static String getReplyMeListUrl(String uid, String type, int page, int size) {
        return url("note/replyMe", "uid", uid, "page", page, "size", size);
    }

    public static String getPraiseNoteUrl(Context context, String cid) {
        return url("note/praise", "uid", getUid(context), "cid", cid, "praise", 1);
    }

    public static String getCancelPraiseNoteUrl(Context context, String cid) {
        return url("note/praise", "uid", getUid(context), "cid", cid, "praise", 0);
    }

    public static String getPraiseTopicUrl(int topicId, String uid) {
        return url("group/topic/praise", "uid", uid, "topicId", topicId, "praise", 1);
    }

    public static String getCancelPraiseTopicUrl(int topicId, String uid) {
        return url("group/topic/praise", "uid", uid, "topicId", topicId, "praise", 0);
    }

    /** Follows (1) or unfollows (0) a group. */
    public static String getCircleAttentionUrl(String circleId, String uid, int attention) {
        return url("circle/attention", "uid", uid, "circleId", circleId, "attention", attention);
    }

    /** Follows a person specially (1), or no longer (0). */
    public static String getTopSignUrl(String puid, String uid, String fid, String creatorId, int topSign) {
        return url("contacts/topSign", "uid", uid, "creatorId", creatorId, "topSign", topSign);
    }

    /** Hides (1) or shows again (0) a person's notes in the user's feed. */
    public static String getBlockUserDynamicUrl(String uid, String blockUid, String fid, int status) {
        return url("dynamic/blockUser", "uid", uid, "blockUid", blockUid, "status", status);
    }

    /** Hides (0) or shows again (1) a group's topics in the user's feed. */
    public static String getCloseCircleDynamicUrl(int circleId, String uid, int status) {
        return url("dynamic/closeCircle", "uid", uid, "circleId", circleId, "status", status);
    }

    /** {result, data: the group a new topic goes to by default}. */
    public static String getDefaultGroupUrl(Context context) {
        return url("group/default", "uid", getUid(context));
    }

    /** A page (from 1) of the places the user forwarded to lately. */
    public static String getForwardHistoryUrl(String uid, int page, int size) {
        return url("forward/history", "uid", uid, "page", page, "size", size);
    }

    /** The note groups the feed can show (type 0: the feed, with friends, unit and own). */
    public static String getNoteGroupsUrl(Context context, int type) {
        return url("note/groups", "uid", getUid(context), "type", type);
    }

    /** Posted with "uid" and "note" (JSON): adds or replaces the user's note. */
    public static String getSaveNoteUrl() {
        return url("note/save");
    }

    public static String getDeleteNoteUrl(String uid, String cid) {
        return url("note/delete", "uid", uid, "cid", cid);
    }

    /** [{uid, puid, count}]: the flowers each person (by puid) got. */
    public static String getFlowerCountsByPuidUrl(String puids) {
        return url("flower/counts", "puids", puids);
    }

    // ---- home, collections and the user's own page ----

    /** The default home page, a web page. */
    public static String getHomeUrl() {
        return url("home");
    }

    /** The units the user may take as home unit. */
    public static String getUnitListUrl(String uid) {
        return url("unit/list", "uid", uid);
    }

    /** A page (from 1) of the groups whose name holds the keyword, as the user sees them. */
    public static String getSearchGroupUrl(String uid, String unitId, String keyword, int type, int page, int pageSize) {
        return url("group/search", "uid", uid, "unitId", unitId, "kw", keyword, "page", page, "pageSize", pageSize);
    }

    /** The user's collection: folders, pinned and other resources. */
    public static String getResourceListUrl(String uid) {
        return url("resource/list", "uid", uid);
    }

    /** Adds a resource (multipart cataid, key, content) to the signed-in user's collection. */
    public static String getSubscribeUrl() {
        return url("resource/subscribe", "uid", getUid(ElnoRenMobileApplication.getContext()));
    }

    /** Moves resources (multipart uid, cfid, data) to a folder. */
    public static String getMoveResourcesUrl() {
        return url("resource/move");
    }

    /** Reorders the signed-in user's resources (multipart cfid, upper, lower, channelList). */
    public static String getSortResourcesUrl() {
        return url("resource/sort", "uid", getUid(ElnoRenMobileApplication.getContext()));
    }

    /** Removes resources (multipart data) from the user's collection. */
    public static String getDeleteResourcesUrl(String uid) {
        return url("resource/delete", "uid", uid);
    }

    /** Shares one of the user's resources with the others of the unit. */
    public static String getShareResourceUrl(String uid, String cataid, String key) {
        return url("resource/share", "uid", uid, "cataid", cataid, "key", key);
    }

    /** A page (from 0) of what others shared with the user. */
    public static String getSharedResourcesUrl(String uid, int page, int pageSize) {
        return url("resource/shared", "uid", uid, "page", page, "pageSize", pageSize);
    }

    /** The user's flower statistics: flowers, readers, topics. */
    public static String getFlowerInfoUrl(String uid) {
        return url("flower/info", "uid", uid);
    }

    // ---- follow lists and group members ----

    /** TDataList of ContactPersonInfo: the persons the user follows, all on one page. */
    public static String getAttentionListUrl(String uid) {
        return url("contacts/attentions", "uid", uid);
    }

    /** TDataList of ContactPersonInfo: a page (from 0) of the persons who follow the user. */
    public static String getFollowerListUrl(String uid, int page, int size) {
        return url("contacts/followers", "uid", uid, "page", page, "size", size);
    }

    /** TData of [{id, name, cnt}]: the user's person groups. */
    public static String getPersonGroupsUrl(String uid) {
        return url("contacts/personGroups", "uid", uid);
    }

    /** TMsg: deletes a person group of the user. */
    public static String getDeletePersonGroupUrl(String uid, String id) {
        return url("contacts/deletePersonGroup", "uid", uid, "id", id);
    }

    /** TMsg: the user stops following fuid. */
    public static String getDeleteFriendUrl(String uid, String fuid) {
        return url("contacts/deleteFriend", "uid", uid, "fuid", fuid);
    }

    /** TMsg: the user follows the person tuid, or the one of puid when tuid is empty. */
    public static String getAddFriendUrl(String uid, String tuid, String puid) {
        return url("contacts/addFriend", "uid", uid, "tuid", tuid, "puid", puid);
    }

    /** TDataList of GroupMember: a page (from 1) of a group's members, in order 1 (joined) or 2 (name). */
    public static String getGroupMemberListUrl(String groupId, String kind, String puid, int order, int page, int size) {
        return url("group/members", "groupId", groupId, "kind", kind, "puid", puid, "order", order,
                "page", page, "size", size);
    }

    /** The same page of the members whose name holds kw. */
    public static String getGroupMemberSearchUrl(String groupId, String kind, String puid, String kw, int order,
                                                 int page, int size) {
        return url("group/members", "groupId", groupId, "kind", kind, "puid", puid, "kw", kw, "order", order,
                "page", page, "size", size);
    }

    // ---- note editor, note screens, shield lists ----

    /** Posted with the raw bytes: stores the file in the cloud-disk folder dir; {result, errorMsg}. */
    public static String getCloudUploadUrl(String dir, String name) {
        return url("clouddisk/upload", "dir", dir, "name", name);
    }

    /** Where a file of the cloud disk is read. */
    public static String getCloudFileUrl(String dir, String name) {
        return url("clouddisk/file", "dir", dir, "name", name);
    }

    /** Posted with the raw bytes of a recording or a video: {result, data: its address}. */
    public static String getMediaUploadUrl(Context context, String name) {
        return url("note/uploadMedia", "uid", getUid(context), "name", name);
    }

    /** Posted with redpacketAttach, [{id, attachs}]: ties red packets to what they were sent with. */
    public static String getRedPacketAttachUrl() {
        return url("redpacket/attach");
    }

    public static String getSignInUrl(Context context, int type) {
        return url("webapp/signIn", "uid", getUid(context), "type", type);
    }

    public static String getLiveUrl(Context context, int type) {
        return url("webapp/live", "uid", getUid(context), "type", type);
    }

    public static String getQaUrl(Context context, int type) {
        return url("webapp/qa", "uid", getUid(context), "type", type);
    }

    public static String getAppCenterUrl() {
        return url("webapp/appCenter");
    }

    /** A page (from 1) of the persons whose notes the user hides. */
    public static String getBlockedContactsUrl(Context context, int page, int size) {
        return url("contacts/blocked", "uid", getUid(context), "page", page, "size", size);
    }

    /** Hides (level 1) or shows again (level 0) a person's notes in the user's feed; TMsg. */
    public static String getBlockContactUrl(String myUid, String uid, String puid, int level) {
        return getBlockUserDynamicUrl(myUid, uid, "", level);
    }

    /** A page (cpi, from 1; ps a page) of the groups whose topics the user hides. */
    public static String getShieldedGroupsUrl(Context context, int cpi, int ps, int type) {
        return url("group/shielded", "uid", getUid(context), "page", cpi, "size", ps);
    }

    /** Shows again (status 1) a group's topics in the user's feed; TData. */
    public static String getShieldGroupUrl(int groupId, String uid, int status) {
        return getCloseCircleDynamicUrl(groupId, uid, status);
    }

    /** A page (from 1) of the persons who read the note. */
    public static String getNoteReadersUrl(Context context, String noteId, int page, int size) {
        return url("note/readers", "uid", getUid(context), "cid", noteId, "page", page, "size", size);
    }

    // ---- a user's pages ----

    /** {result, msg: the person's profile (by uid, else puid) as the signed-in user (loginUid) sees it}. */
    public static String getUserProfileUrl(String uid, String loginUid, String puid) {
        return url("user/profile", "uid", loginUid, "tuid", uid, "puid", puid);
    }

    /** {result, data: {isFollower: the signed-in user follows the person, isFollowed: the reverse}}. */
    public static String getFollowStatusUrl(String uid, String puid) {
        return url("user/followStatus", "uid", getUid(ElnoRenMobileApplication.getContext()), "tuid", uid, "puid", puid);
    }

    /** Bans the person from speaking (type "1") or lifts it ("0"), as the signed-in manager. */
    public static String getBanUserUrl(String uid, String type) {
        return url("user/ban", "uid", getUid(ElnoRenMobileApplication.getContext()), "tuid", uid, "ban", type);
    }

    /** Sends the user's contact card to a person without a chat account, by e-mail or phone. */
    public static String getSendContactCardUrl(String uid, String name, String email, String phone) {
        return url("contacts/sendCard", "uid", uid, "name", name, "email", email, "phone", phone);
    }

    // ---- contacts tab and classes ----

    /** TData of {depts, persons}: all the departments and persons the user's contacts hold. */
    public static String getContactsUrl(String uid) {
        return url("contacts/all", "uid", uid);
    }

    /** TDataList of ContactPersonInfo: the persons of a department, whose name holds kw (URL-encoded). */
    public static String getDeptPersonsUrl(Context context, String deptId, String encodedKw, String type) {
        return url("contacts/deptPersons", "uid", getUid(context), "id", deptId, "type", type) + "&kw=" + encodedKw;
    }

    /** TDataList of ContactsDepartmentInfo: the departments under a department, at that level. */
    public static String getSubDeptsUrl(Context context, String deptId, int level) {
        return url("contacts/subDepts", "uid", getUid(context), "id", deptId, "level", level);
    }

    /** TDataList of ContactPersonInfo: the members of a group the user made. */
    public static String getDeptMembersUrl(Context context, String deptId, String kw) {
        return url("contacts/deptPersons", "uid", getUid(context), "id", deptId, "kw", kw);
    }

    /** TMsg: deletes a department. */
    public static String getDeleteDeptUrl(String deptId) {
        return url("contacts/deleteDept", "id", deptId);
    }

    /** TMsg, posted with userids (a JSON array of uids): takes them out of the department. */
    public static String getRemoveDeptMembersUrl(String deptId) {
        return url("contacts/removeDeptMembers", "id", deptId);
    }

    /** TMsg: invites a person who does not use the app, by phone or e-mail. */
    public static String getInviteUrl(String uid, String phone, String email) {
        return url("contacts/invite", "uid", uid, "phone", phone, "email", email);
    }

    /** {data: [{clazz: [...], course: [...]}]}: the classes the user takes and the courses the user teaches. */
    public static String getClazzListUrl(Context context, String puid) {
        return url("course/myClasses", "puid", puid);
    }

    /** {data: [{person: {count, data: [{userid, username, avatarurl}]}}]}: a page of a class's members. */
    public static String getClazzMembersUrl(String clazzId, int offset, int size) {
        return url("course/classMembers", "classid", clazzId, "offset", offset, "size", size);
    }

    // ---- web editor ----

    /** The editor page (the server's web editor). */
    public static String getEditorPageUrl() {
        return url("editor/page");
    }

    /** TData of the posts stored for the chapter of the course ([{name, ...}]). */
    public static String getEditorDataUrl(String knowledgeId, String courseId) {
        return url("editor/data", "knowledgeid", knowledgeId, "courseid", courseId);
    }

    /** A course's web app page of the given kind (16: questions and answers). */
    public static String getWebAppUrl(Context context, int type, String courseId) {
        return url("webapp/app", "uid", getUid(context), "type", type, "courseid", courseId);
    }

    public static String getCloudViewerUrl() {
        return url("webapp/cloudViewer");
    }
}
