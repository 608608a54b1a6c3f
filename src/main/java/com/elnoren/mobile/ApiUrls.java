package com.elnoren.mobile;

import android.content.Context;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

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
}
