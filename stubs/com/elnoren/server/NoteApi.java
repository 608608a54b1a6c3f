/*
 * Part of the replacement server (see ReplacementServer): what the note editor and the note
 * screens call. Uploads (posted raw) are kept in "uploads" rows {kind (cloud or media), uid, dir,
 * name, size}; "redPackets" rows {id, uid, attachs} are red packets, tied by redpacket/attach to
 * what they were sent with; a user's "blocked" and "closedCircles" (DynamicApi) are listed as
 * persons and groups; a note's "readers" are the ids of those who read it.
 */
package com.elnoren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class NoteApi {

    static void register(final ReplacementServer server) {
        server.route("clouddisk/upload", request -> {
            if (request.param("name").isEmpty()) {
                return ReplacementServer.fail("文件名不能为空");
            }
            upload(server, request, "cloud", request.param("dir"));
            JsonObject answer = new JsonObject();
            answer.addProperty("result", 1);
            return answer;
        });
        server.route("note/uploadMedia", request -> {
            if (server.user(request) == null) {
                return ReplacementServer.fail("请先登录");
            }
            int id = upload(server, request, "media", "");
            return ReplacementServer.ok("", new com.google.gson.JsonPrimitive(server.baseUrl() + "media/" + id));
        });
        server.route("redpacket/attach", request -> {
            JsonArray packets = JsonParser.parseString(request.param("redpacketAttach")).getAsJsonArray();
            for (JsonElement e : packets) {
                JsonObject packet = ReplacementServer.find(server.table("redPackets"), "id",
                        GroupApi.text(e.getAsJsonObject(), "id"));
                if (packet == null) {
                    return ReplacementServer.fail("红包不存在");
                }
                packet.add("attachs", e.getAsJsonObject().get("attachs"));
            }
            return ReplacementServer.ok("", null);
        });
        server.route("contacts/blocked", request -> persons(server, request, GroupApi.list(userOf(server, request), "blocked")));
        server.route("group/shielded", request -> {
            JsonArray rows = new JsonArray();
            for (JsonElement id : GroupApi.list(userOf(server, request), "closedCircles")) {
                JsonObject group = GroupApi.group(server, id.getAsString());
                if (group != null) {
                    JsonObject row = new JsonObject();
                    for (String field : new String[]{"id", "bbsid", "name"}) {
                        row.add(field, group.get(field));
                    }
                    rows.add(row);
                }
            }
            return ReplacementServer.ok("", ReplacementServer.page(rows, request.intParam("page", 1) - 1,
                    request.intParam("size", 20)));
        });
        server.route("note/readers", request -> {
            JsonObject note = ReplacementServer.find(server.table("notes"), "cid", request.param("cid"));
            return note == null ? ReplacementServer.fail("笔记不存在") : persons(server, request, GroupApi.list(note, "readers"));
        });
    }

    private static JsonObject userOf(ReplacementServer server, ReplacementServer.Request request) {
        JsonObject user = server.user(request);
        return user == null ? new JsonObject() : user;
    }

    private static int upload(ReplacementServer server, ReplacementServer.Request request, String kind, String dir) {
        JsonObject row = new JsonObject();
        row.addProperty("kind", kind);
        row.addProperty("uid", request.param("uid"));
        row.addProperty("dir", dir);
        row.addProperty("name", request.param("name"));
        row.addProperty("size", request.body.length);
        server.table("uploads").add(row);
        return server.table("uploads").size();
    }

    /** A page (from 1) of the users of those ids, as lists of persons show them. */
    private static JsonObject persons(ReplacementServer server, ReplacementServer.Request request, JsonArray ids) {
        JsonArray rows = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject user = ReplacementServer.find(server.table("users"), "id", id.getAsString());
            if (user != null) {
                JsonObject person = ContactsApi.person(server, user, "uid", "avatar");
                rows.add(person);
            }
        }
        return ReplacementServer.ok("", ReplacementServer.page(rows, request.intParam("page", 1) - 1,
                request.intParam("size", 20)));
    }
}
