/*
 * Part of the replacement server (see ReplacementServer): each user's collection of resources
 * (folders and items, by cfid and order), subscribing, moving, reordering, removing and sharing
 * them, what others shared, the home page and units, flower counts and group search.
 */
package com.elnoren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ResourceApi {
    static final String FOLDER = "100000017";

    static void register(final ReplacementServer server) {
        server.route("home", request -> "<html><body><h1>首页</h1></body></html>");
        server.route("unit/list", request -> {
            JsonArray units = new JsonArray();
            for (JsonElement e : server.table("units")) {
                JsonObject unit = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("id", unit.get("id"));
                item.add("displayname", unit.get("name"));
                item.addProperty("dwcode", String.format("%06d", unit.get("id").getAsInt()));
                item.addProperty("weburl", server.baseUrl() + "home?unitId=" + GroupApi.text(unit, "id")
                        + (unit.has("color") ? "&customizecolor=0x" + GroupApi.text(unit, "color") : ""));
                item.addProperty("size", 1);
                units.add(item);
            }
            return ReplacementServer.ok("", ReplacementServer.page(units, 0, Math.max(1, units.size())));
        });
        server.route("flower/info", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return ReplacementServer.fail("用户不存在");
            }
            JsonObject data = ChatApi.counts(server, user, request.param("uid"));
            data.addProperty("uid", request.param("uid"));
            return ReplacementServer.ok("", data);
        });
        server.route("group/search", request -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : server.table("groups")) {
                if (e.getAsJsonObject().get("name").getAsString().contains(request.param("kw"))) {
                    found.add(GroupApi.view(server, e.getAsJsonObject(), request.param("uid")));
                }
            }
            return ReplacementServer.ok("", ReplacementServer.page(found, request.intParam("page", 1) - 1,
                    request.intParam("pageSize", 20)));
        });
        server.route("resource/list", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("result", 1);
            JsonArray folders = new JsonArray();
            JsonArray pinned = new JsonArray();
            JsonArray others = new JsonArray();
            for (JsonObject row : owned(server, request.param("uid"))) {
                (FOLDER.equals(GroupApi.text(row, "cataid")) ? folders : row.get("topsign").getAsInt() == 1 ? pinned : others).add(row);
            }
            answer.add("customFolderList", folders);
            answer.add("topsignChannelList", pinned);
            answer.add("channelList", others);
            answer.add("cataChannelList", new JsonArray());
            return answer;
        });
        server.route("resource/subscribe", request -> {
            String uid = request.param("uid");
            if (server.user(request) == null) {
                return ReplacementServer.fail("未登录");
            }
            if (find(server, uid, request.param("cataid"), request.param("key")) != null) {
                return ReplacementServer.fail("已经收藏过了");
            }
            JsonObject row = new JsonObject();
            row.addProperty("owner", uid);
            row.addProperty("cataid", request.param("cataid"));
            row.addProperty("key", request.param("key"));
            row.add("content", JsonParser.parseString(request.param("content")));
            row.addProperty("topsign", 0);
            row.addProperty("cfid", -1);
            row.addProperty("order", nextOrder(server));
            server.table("resources").add(row);
            JsonObject result = new JsonObject();
            result.add("sourceVo", row);
            return ReplacementServer.ok("收藏成功", result);
        });
        server.route("resource/move", request -> {
            for (JsonObject row : listed(server, request.param("uid"), request.param("data"))) {
                row.addProperty("cfid", Long.parseLong(request.param("cfid")));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("result", 1);
            return answer;
        });
        server.route("resource/delete", request -> {
            List<JsonObject> rows = listed(server, request.param("uid"), request.param("data"));
            if (rows.isEmpty()) {
                return ReplacementServer.fail("资源不存在");
            }
            for (JsonObject row : rows) {
                server.table("resources").remove(row);
            }
            return ReplacementServer.ok("删除成功", null);
        });
        server.route("resource/sort", request -> sort(server, request));
        server.route("resource/share", request -> {
            JsonObject row = find(server, request.param("uid"), request.param("cataid"), request.param("key"));
            if (row == null) {
                return ReplacementServer.fail("资源不存在");
            }
            row.addProperty("shared", true);
            return ReplacementServer.ok("分享成功", null);
        });
        server.route("resource/shared", request -> {
            JsonObject user = server.user(request);
            JsonArray shared = new JsonArray();
            for (JsonElement e : user == null ? new JsonArray() : server.table("resources")) {
                JsonObject row = e.getAsJsonObject();
                JsonObject owner = ReplacementServer.find(server.table("users"), "id", GroupApi.text(row, "owner"));
                if (row.has("shared") && owner != null && !owner.equals(user)
                        && GroupApi.text(owner, "unitId").equals(GroupApi.text(user, "unitId"))) {
                    JsonObject item = new JsonObject();
                    item.add("uid", owner.get("id"));
                    item.add("uname", owner.get("realName"));
                    item.addProperty("type", Long.parseLong(GroupApi.text(row, "cataid")));
                    item.add("resource", row);
                    shared.add(item);
                }
            }
            return ReplacementServer.ok("", ReplacementServer.page(shared, request.intParam("page", 0),
                    request.intParam("pageSize", 20)));
        });
    }

    /** The user's resources in their order. */
    private static List<JsonObject> owned(ReplacementServer server, String uid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.table("resources")) {
            if (GroupApi.text(e.getAsJsonObject(), "owner").equals(uid)) {
                rows.add(e.getAsJsonObject());
            }
        }
        rows.sort((a, b) -> a.get("order").getAsInt() - b.get("order").getAsInt());
        return rows;
    }

    private static JsonObject find(ReplacementServer server, String uid, String cataid, String key) {
        for (JsonObject row : owned(server, uid)) {
            if (GroupApi.text(row, "cataid").equals(cataid) && GroupApi.text(row, "key").equals(key)) {
                return row;
            }
        }
        return null;
    }

    /** The user's resources named in a JSON array of {cataid, key}. */
    private static List<JsonObject> listed(ReplacementServer server, String uid, String json) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject row = find(server, uid, GroupApi.text(e.getAsJsonObject(), "cataid"), GroupApi.text(e.getAsJsonObject(), "key"));
            if (row != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static int nextOrder(ReplacementServer server) {
        int max = 0;
        for (JsonElement e : server.table("resources")) {
            max = Math.max(max, e.getAsJsonObject().get("order").getAsInt());
        }
        return max + 1;
    }

    /** The listed resources take, in the listed order, the orders they held between them. */
    private static JsonObject sort(ReplacementServer server, ReplacementServer.Request request) {
        List<JsonObject> rows = listed(server, request.param("uid"), request.param("channelList"));
        List<Integer> orders = new ArrayList<>();
        for (JsonObject row : rows) {
            orders.add(row.get("order").getAsInt());
        }
        orders.sort(null);
        JsonArray success = new JsonArray();
        Iterator<Integer> order = orders.iterator();
        for (JsonObject row : rows) {
            row.addProperty("order", order.next());
            JsonObject item = new JsonObject();
            item.add("cataid", row.get("cataid"));
            item.add("key", row.get("key"));
            item.add("norder", row.get("order"));
            success.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("successList", success);
        return ReplacementServer.ok("", result);
    }
}
