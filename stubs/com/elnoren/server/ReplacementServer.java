/*
 * Replacement for the app's server, which can't be had: a small HTTP server on loopback that
 * answers the ApiUrls endpoints the app calls (form and multipart requests; files are answered as
 * bytes). Its store is held in memory, seeded from stubs/server-data.json, and every answer is
 * computed from the store and the request; requests that page, search, stick, delete... change it. Each area of the app registers its endpoints
 * from its own class (AccountApi, NoticeApi, ...).
 */
package com.elnoren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplacementServer {
    public static final String DATA_FILE = "stubs/server-data.json";

    /**
     * Answers one request: a JsonElement is sent as JSON, a byte[] as its bytes, null as not found (404),
     * anything else as its text.
     */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        /** The files of a multipart form, by field name. */
        public final Map<String, byte[]> files = new HashMap<>();
        /** The body of any other kind of post (raw bytes). */
        public byte[] body = new byte[0];

        Request(String path) {
            this.path = path;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (Exception e) {
                return fallback;
            }
        }
    }

    public final JsonObject data;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();

    private ReplacementServer(JsonObject data, int port) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        AccountApi.register(this);
        NoticeApi.register(this);
        PayApi.register(this);
        GroupApi.register(this);
        BookApi.register(this);
        DynamicApi.register(this);
        ChatApi.register(this);
        RssApi.register(this);
        ResourceApi.register(this);
        NoteApi.register(this);
        ContactsApi.register(this);
        UserApi.register(this);
        OrgContactsApi.register(this);
        EditorApi.register(this);
    }

    /** Starts on the port, or on a free one for 0, with the store read from DATA_FILE. */
    public static ReplacementServer start(int port) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        ReplacementServer server = new ReplacementServer(JsonParser.parseString(text).getAsJsonObject(), port);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestURI().getPath().substring(1));
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), request.params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(readAll(exchange.getRequestBody()), type.replaceAll(".*boundary=([^;]*).*", "$1"), request);
        } else {
            request.body = readAll(exchange.getRequestBody());
        }
        Handler handler = routes.get(request.path);
        int status = 200;
        Object answer;
        if (handler == null) {
            status = 404;
            answer = "no such endpoint: " + request.path;
        } else {
            try {
                synchronized (data) {
                    answer = handler.handle(request);
                }
                if (answer == null) {
                    status = 404;
                    answer = "not found: " + request.path;
                }
            } catch (Exception e) {
                status = 500;
                answer = String.valueOf(e);
            }
        }
        byte[] body = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream"
                : (answer instanceof JsonElement ? "application/json"
                : String.valueOf(answer).startsWith("<!DOCTYPE html>") ? "text/html" : "text/plain") + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Text fields of a multipart form go to params, file fields to files. */
    private static void parseMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int next = indexOf(body, delimiter, start + delimiter.length);
            int headersEnd = indexOf(body, blank, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                return;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + blank.length, next - 2);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (headers.contains("filename=")) {
                    request.files.put(name.group(1), content);
                } else {
                    request.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    // ---- helpers for the area classes ----

    /** The store's array of that name, created empty when absent. */
    public JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The row whose field equals value, or null. */
    public static JsonObject find(JsonArray rows, String field, String value) {
        for (JsonElement row : rows) {
            JsonElement v = row.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** The signed-in account named by the request's uid, or null. */
    public JsonObject user(Request request) {
        return find(table("users"), "id", request.param("uid"));
    }

    public static JsonObject ok(String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 1);
        answer.addProperty("msg", msg);
        answer.add("data", data);
        return answer;
    }

    /** {result: 1, msg} */
    static JsonObject message(JsonElement msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 1);
        answer.add("msg", msg);
        return answer;
    }

    static JsonObject message(String text) {
        return message(new JsonPrimitive(text));
    }

    public static JsonObject fail(String errorMsg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 0);
        answer.addProperty("errorMsg", errorMsg);
        return answer;
    }

    /** One page (numbered from 0) of rows: {list, allCount, pageCount}. */
    public static JsonObject page(JsonArray rows, int page, int size) {
        JsonArray list = new JsonArray();
        for (int i = page * size; i < Math.min(rows.size(), (page + 1) * size); i++) {
            list.add(rows.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        answer.addProperty("allCount", rows.size());
        answer.addProperty("pageCount", (rows.size() + size - 1) / size);
        return answer;
    }

    /** Whether the array holds the string. */
    public static boolean has(JsonArray values, String value) {
        for (JsonElement v : values) {
            if (v.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
