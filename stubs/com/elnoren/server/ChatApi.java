/*
 * Part of the replacement server (see ReplacementServer): the messages tab. It also stands in for
 * the chat server: its store's "imGroups" and "imMessages" are the in-memory chat client's
 * (com.hyphenate), so a course's chat group changes when the course does. Persons are the "users"
 * as {uid, puid, name, avatar}; a course's chat group names its course and class in its
 * "extension"; "courseAttachments" rows {chatid, attachmentType}; "flowers" rows {from, to} (with
 * a user row's "stats" and what they wrote, the usage counts of flower/counts, of every user
 * without uids); "emails" rows {to, read}.
 */
package com.elnoren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class ChatApi {

    static void register(final ReplacementServer server) {
        EMClient.getInstance().connect(server.data);
        server.route("contacts/search", request -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : server.table("users")) {
                if (e.getAsJsonObject().get("realName").getAsString().contains(request.param("kw"))) {
                    found.add(person(e.getAsJsonObject()));
                }
            }
            return ReplacementServer.ok("", ReplacementServer.page(found,
                    request.intParam("page", 1) - 1, request.intParam("pageSize", 20)));
        });
        server.route("contacts/persons", request -> {
            JsonArray found = new JsonArray();
            for (String uid : request.param("uids").split(",")) {
                JsonObject user = ReplacementServer.find(server.table("users"), "id", uid);
                if (user != null) {
                    found.add(person(user));
                }
            }
            return ReplacementServer.ok("", found);
        });
        server.route("course/classRole", request -> {
            JsonArray data = new JsonArray();
            JsonObject group = courseGroup(server, "classid", request.param("classid"));
            String uid = request.param("uid");
            if (group != null && (group.get("owner").getAsString().equals(uid)
                    || ReplacementServer.has(group.getAsJsonArray("members"), uid))) {
                JsonObject role = new JsonObject();
                role.addProperty("isteacher", group.get("owner").getAsString().equals(uid) ? 1 : 0);
                data.add(role);
            }
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            return answer;
        });
        server.route("course/joinChat", request -> {
            JsonObject group = ReplacementServer.find(server.table("imGroups"), "id", request.param("chatid"));
            if (server.user(request) == null || group == null) {
                return ReplacementServer.fail("群聊不存在");
            }
            String uid = request.param("uid");
            if (group.get("owner").getAsString().equals(uid) || ReplacementServer.has(group.getAsJsonArray("members"), uid)) {
                JsonObject answer = ReplacementServer.ok("已在群聊中", null);
                answer.addProperty("result", 2);
                return answer;
            }
            group.getAsJsonArray("members").add(uid);
            return ReplacementServer.ok("已加入", null);
        });
        server.route("course/quit", request -> leave(server, request.param("uid"), "courseid", request.param("courseid"), false));
        server.route("course/dissolve", request -> leave(server, request.param("uid"), "classid", request.param("classid"), true));
        server.route("course/attachments", request -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : server.table("courseAttachments")) {
                if (e.getAsJsonObject().get("chatid").getAsString().equals(request.param("chatid"))) {
                    found.add(e);
                }
            }
            return ReplacementServer.ok("", found);
        });
        server.route("email/unreadCount", request -> {
            int count = 0;
            for (JsonElement e : server.table("emails")) {
                JsonObject mail = e.getAsJsonObject();
                count += mail.get("to").getAsString().equals(request.param("uid")) && !mail.get("read").getAsBoolean() ? 1 : 0;
            }
            return ReplacementServer.ok("", new JsonPrimitive(count));
        });
        server.route("flower/counts", request -> {
            JsonArray counts = new JsonArray();
            boolean byPuid = !request.param("puids").isEmpty();
            List<String> ids = new ArrayList<>(Arrays.asList(request.param(byPuid ? "puids" : "uids").split(",")));
            if (!byPuid && request.param("uids").isEmpty()) {
                ids.clear();
                for (JsonElement user : server.table("users")) {
                    ids.add(user.getAsJsonObject().get("id").getAsString());
                }
            }
            for (String id : ids) {
                JsonObject user = ReplacementServer.find(server.table("users"), byPuid ? "puid" : "id", id);
                String uid = byPuid ? (user == null ? "" : user.get("id").getAsString()) : id;
                JsonObject row = new JsonObject();
                row.addProperty("uid", uid);
                row.addProperty("puid", user == null ? "" : user.get("puid").getAsString());
                row.add("count", counts(server, user, uid));
                counts.add(row);
            }
            return ReplacementServer.ok("", counts);
        });
    }

    /**
     * The person's usage counts: the stored ones of the user row's "stats" (pv, readDuration,
     * subCount, mySpecialsSubCount), flowers received and notes and topics written.
     */
    static JsonObject counts(ReplacementServer server, JsonObject user, String uid) {
        JsonObject counts = user != null && user.has("stats") ? user.getAsJsonObject("stats").deepCopy() : new JsonObject();
        int flower = 0;
        for (JsonElement e : server.table("flowers")) {
            flower += e.getAsJsonObject().get("to").getAsString().equals(uid) ? 1 : 0;
        }
        int written = 0;
        for (String table : new String[]{"notes", "topics"}) {
            for (JsonElement e : server.table(table)) {
                written += GroupApi.text(e.getAsJsonObject(), "createrId").equals(uid) ? 1 : 0;
            }
        }
        counts.addProperty("flower", flower);
        counts.addProperty("note_topic_count", written);
        return counts;
    }

    private static JsonObject person(JsonObject user) {
        JsonObject person = new JsonObject();
        person.add("uid", user.get("id"));
        person.add("puid", user.get("puid"));
        person.add("name", user.get("realName"));
        person.add("avatar", user.get("avatarUrl"));
        return person;
    }

    /** The chat group of the course (or class) its extension names, or null. */
    private static JsonObject courseGroup(ReplacementServer server, String field, String value) {
        for (JsonElement e : server.table("imGroups")) {
            JsonObject course = e.getAsJsonObject().getAsJsonObject("extension");
            if (course != null && value.equals(course.get(field).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A student quits the course (leaving its chat group), or its teacher, the group's owner,
     * dissolves the class (the group goes).
     */
    private static JsonObject leave(ReplacementServer server, String uid, String field, String value, boolean dissolve) {
        JsonObject group = courseGroup(server, field, value);
        if (group == null) {
            return ReplacementServer.fail("课程不存在");
        }
        if (dissolve != group.get("owner").getAsString().equals(uid)) {
            return ReplacementServer.fail(dissolve ? "只有老师可以解散班级" : "老师不能退课");
        }
        if (dissolve) {
            server.table("imGroups").remove(group);
        } else if (!group.getAsJsonArray("members").remove(new JsonPrimitive(uid))) {
            return ReplacementServer.fail("未加入该课程");
        }
        return ReplacementServer.ok(dissolve ? "已解散" : "已退课", null);
    }
}
