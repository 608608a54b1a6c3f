/*
 * Part of the replacement server (see ReplacementServer): the users' cloud shelves (cloudBooks of
 * the data file, each book with the ids of the users whose shelf holds it), book download
 * verification with the book protocol, the book files, and shelf sync.
 */
package com.elnoren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;

class BookApi {

    static void register(final ReplacementServer server) {
        server.route("book/shelf", request -> {
            if (server.user(request) == null) {
                return ReplacementServer.fail("未登录");
            }
            JsonArray books = new JsonArray();
            for (JsonElement row : server.table("cloudBooks")) {
                if (owns(row.getAsJsonObject(), request)) {
                    JsonObject book = new JsonObject();
                    book.add("ssid", row.getAsJsonObject().get("ssid"));
                    book.add("title", row.getAsJsonObject().get("title"));
                    books.add(book);
                }
            }
            return ReplacementServer.ok("", books);
        });
        server.route("book/download", request -> {
            JsonObject book = verified(server, request);
            if (book == null) {
                return "验证错误";
            }
            JsonObject protocol = new JsonObject();
            protocol.addProperty("url", server.baseUrl() + "book/file?uid=" + request.param("uid") + "&ssid="
                    + URLEncoder.encode(request.param("ssid"), "UTF-8"));
            protocol.add("file", book.get("file"));
            return protocol;
        });
        server.route("book/file", request -> {
            JsonObject book = verified(server, request);
            if (book == null) {
                throw new IllegalStateException("验证错误");
            }
            return book.get("text").getAsString();
        });
        server.route("book/sync", request -> {
            if (server.user(request) == null) {
                return ReplacementServer.fail("未登录");
            }
            for (String ssid : request.param("removed").split(",")) {
                JsonObject book = ReplacementServer.find(server.table("cloudBooks"), "ssid", ssid);
                if (book != null) {
                    book.getAsJsonArray("uids").remove(new JsonPrimitive(request.param("uid")));
                }
            }
            return ReplacementServer.ok("", null);
        });
    }

    private static boolean owns(JsonObject book, ReplacementServer.Request request) {
        return ReplacementServer.has(book.getAsJsonArray("uids"), request.param("uid"));
    }

    /** The requested book when the user is known and the book is on their cloud shelf, else null. */
    private static JsonObject verified(ReplacementServer server, ReplacementServer.Request request) {
        JsonObject book = ReplacementServer.find(server.table("cloudBooks"), "ssid", request.param("ssid"));
        return server.user(request) == null || book == null || !owns(book, request) ? null : book;
    }
}
