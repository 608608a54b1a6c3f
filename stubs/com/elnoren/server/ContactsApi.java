/*
 * Part of the replacement server (see ReplacementServer): the follow lists, person groups and group
 * member lists. A user row's "friends" are the persons the user follows (its followers are the
 * users whose friends hold it); "fullpinyin", "simplepinyin", "rights" and the unit's name go with a
 * person. "personGroups" rows {id, uid, name, members} are a user's person groups; a "groups" row's
 * "members" are its members.
 */
package com.elnoren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class ContactsApi {

    static void register(final ReplacementServer server) {
        server.route("contacts/attentions", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return ReplacementServer.fail("请先登录");
            }
            JsonArray persons = new JsonArray();
            for (JsonElement uid : GroupApi.list(user, "friends")) {
                JsonObject friend = ReplacementServer.find(server.table("users"), "id", uid.getAsString());
                if (friend != null) {
                    persons.add(person(server, friend, "uid", "avatar"));
                }
            }
            return ReplacementServer.ok("", ReplacementServer.page(persons, 0, Math.max(1, persons.size())));
        });
        server.route("contacts/followers", request -> {
            if (server.user(request) == null) {
                return ReplacementServer.fail("请先登录");
            }
            JsonArray persons = new JsonArray();
            for (JsonElement e : server.table("users")) {
                if (ReplacementServer.has(GroupApi.list(e.getAsJsonObject(), "friends"), request.param("uid"))) {
                    persons.add(person(server, e.getAsJsonObject(), "uid", "avatar"));
                }
            }
            return ReplacementServer.ok("", ReplacementServer.page(persons, request.intParam("page", 0),
                    request.intParam("size", 50)));
        });
        server.route("contacts/personGroups", request -> {
            JsonArray groups = new JsonArray();
            for (JsonElement e : server.table("personGroups")) {
                JsonObject group = e.getAsJsonObject();
                if (GroupApi.text(group, "uid").equals(request.param("uid"))) {
                    JsonObject row = new JsonObject();
                    row.add("id", group.get("id"));
                    row.add("name", group.get("name"));
                    row.addProperty("cnt", GroupApi.list(group, "members").size());
                    groups.add(row);
                }
            }
            return ReplacementServer.ok("", groups);
        });
        server.route("contacts/deletePersonGroup", request -> {
            JsonObject group = ReplacementServer.find(server.table("personGroups"), "id", request.param("id"));
            if (group == null || !GroupApi.text(group, "uid").equals(request.param("uid"))) {
                return ReplacementServer.fail("分组不存在");
            }
            server.table("personGroups").remove(group);
            return ReplacementServer.message("删除成功");
        });
        server.route("contacts/deleteFriend", request -> {
            JsonObject user = server.user(request);
            if (user == null || !ReplacementServer.has(GroupApi.list(user, "friends"), request.param("fuid"))) {
                return ReplacementServer.fail("你没有关注Ta");
            }
            JsonArray friends = GroupApi.list(user, "friends");
            for (int i = friends.size() - 1; i >= 0; i--) {
                if (friends.get(i).getAsString().equals(request.param("fuid"))) {
                    friends.remove(i);
                }
            }
            return ReplacementServer.message("已取消关注");
        });
        server.route("contacts/addFriend", request -> {
            JsonObject user = server.user(request);
            JsonObject person = UserApi.target(server, request);
            if (user == null || person == null) {
                return ReplacementServer.fail("用户不存在");
            }
            if (ReplacementServer.has(GroupApi.list(user, "friends"), GroupApi.text(person, "id"))) {
                return ReplacementServer.fail("你已关注Ta");
            }
            GroupApi.list(user, "friends").add(person.get("id"));
            return ReplacementServer.message("关注成功");
        });
        server.route("group/members", request -> {
            JsonObject group = GroupApi.group(server, request.param("groupId"));
            if (group == null) {
                return ReplacementServer.fail("小组不存在");
            }
            List<JsonObject> members = new ArrayList<>();
            for (JsonElement uid : GroupApi.list(group, "members")) {
                JsonObject user = ReplacementServer.find(server.table("users"), "id", uid.getAsString());
                if (user != null && GroupApi.text(user, "realName").contains(request.param("kw"))) {
                    members.add(person(server, user, "uid", "pic"));
                }
            }
            if (request.intParam("order", 1) == 2) {
                members.sort(Comparator.comparing(m -> GroupApi.text(m, "fullpinyin")));
            }
            JsonArray rows = new JsonArray();
            members.forEach(rows::add);
            int size = request.intParam("size", 40);
            return ReplacementServer.ok("", ReplacementServer.page(rows, request.intParam("page", 1) - 1, size));
        });
    }

    /** A user as a list shows them, the id and avatar under the names the list reads. */
    static JsonObject person(ReplacementServer server, JsonObject user, String idField, String avatarField) {
        JsonObject person = new JsonObject();
        person.add(idField, user.get("id"));
        person.add("puid", user.get("puid"));
        person.add("name", user.get("realName"));
        person.add(avatarField, user.get("avatarUrl"));
        for (String field : new String[]{"fullpinyin", "simplepinyin", "rights"}) {
            if (user.has(field)) {
                person.add(field, user.get(field));
            }
        }
        JsonObject unit = ReplacementServer.find(server.table("units"), "id", GroupApi.text(user, "unitId"));
        person.addProperty("schoolname", unit == null ? "" : GroupApi.text(unit, "name"));
        return person;
    }
}
