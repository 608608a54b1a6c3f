/*
 * Replacement for the maker's shared library (com.fanzhou): HTTP GET and form POST over
 * HttpURLConnection, and the network state.
 */
package com.fanzhou.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NetworkUtils {
    private static final int TIMEOUT = 15000;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String get(String url) throws IOException {
        return request(url, null, (byte[]) null);
    }

    public static String post(String url, List<NameValuePair> params) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        }
        return request(url, "application/x-www-form-urlencoded; charset=UTF-8", form.toString().getBytes("UTF-8"));
    }

    /**
     * Sends body with the given content type as a POST, or GETs when body is null; answers the
     * response text, or throws on a status other than 2xx.
     */
    public static String request(String url, String contentType, byte[] body) throws IOException {
        return request(url, contentType, body == null ? null : new ByteArrayInputStream(body));
    }

    /** As above, with the body sent from the stream in chunks, so that a large file is never held whole. */
    public static String request(String url, String contentType, InputStream body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                conn.setChunkedStreamingMode(8192);
                OutputStream out = conn.getOutputStream();
                byte[] chunk = new byte[8192];
                for (int n; (n = body.read(chunk)) > 0; ) {
                    out.write(chunk, 0, n);
                }
                out.close();
            }
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /** GETs the URL and answers the text, or null when the request fails. */
    public static String getString(String url, boolean useCache) {
        try {
            return get(url);
        } catch (IOException e) {
            return null;
        }
    }

    /** Requests the URL and drops the answer; a failure is ignored. */
    public static void requestUrl(String url) {
        getString(url, false);
    }

    /** POSTs the form and answers the text, or null when the request fails. */
    public static String postParams(String url, List<NameValuePair> params, boolean gzip, boolean retry) {
        try {
            return post(url, params);
        } catch (IOException e) {
            return null;
        }
    }

    /** POSTs the multipart form and answers the text. */
    public static String post(String url, MultipartEntity entity) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        entity.writeTo(body);
        return request(url, entity.getContentType().getValue(), body.toByteArray());
    }

    /** The URL's query parameters, decoded, each with its values in order. */
    public static Map<String, List<String>> getQueryParams(URL url) throws UnsupportedEncodingException {
        Map<String, List<String>> params = new LinkedHashMap<>();
        if (url.getQuery() != null) {
            for (String pair : url.getQuery().split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                if (!params.containsKey(key)) {
                    params.put(key, new ArrayList<String>());
                }
                params.get(key).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
