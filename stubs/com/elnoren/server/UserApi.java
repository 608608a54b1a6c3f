/*
 * Part of the replacement server (see ReplacementServer): a person's profile page. A user row may
 * hold nick, sex (0 female, 1 male), email, phone, dept, rights, verified (1: a verified real
 * name), banned (1: banned from speaking) and role (1: a manager, who may ban); "friends" are the
 * persons a user follows. "cards" rows {from, name, email, phone} are the contact cards sent to
 * persons without a chat account.
 */
package com.elnoren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class UserApi {

    static void register(final ReplacementServer server) {
        server.route("user/profile", request -> {
            JsonObject viewer = server.user(request);
            JsonObject user = target(server, request);
            if (viewer == null || user == null) {
                return ReplacementServer.fail(viewer == null ? "请先登录" : "用户不存在");
            }
            JsonObject profile = new JsonObject();
            profile.add("uid", user.get("id"));
            profile.add("puid", user.get("puid"));
            profile.add("pic", user.get("avatarUrl"));
            profile.addProperty("nick", user.has("nick") ? GroupApi.text(user, "nick") : GroupApi.text(user, "realName"));
            profile.add("name", user.get("realName"));
            profile.add("fid", user.get("unitId"));
            for (String field : new String[]{"email", "phone", "dept", "rights", "sex"}) {
                profile.add(field, user.get(field));
            }
            profile.addProperty("sign_rname", user.has("verified") ? user.get("verified").getAsInt() : 0);
            profile.addProperty("sign_ban", user.has("banned") ? user.get("banned").getAsInt() : 0);
            // The viewer's person groups that hold the person.
            JsonArray groups = new JsonArray();
            for (JsonElement e : server.table("personGroups")) {
                JsonObject group = e.getAsJsonObject();
                JsonArray members = GroupApi.list(group, "members");
                if (GroupApi.text(group, "uid").equals(request.param("uid"))
                        && ReplacementServer.has(members, GroupApi.text(user, "id"))) {
                    JsonObject row = new JsonObject();
                    row.add("id", group.get("id"));
                    row.add("name", group.get("name"));
                    row.addProperty("cnt", members.size());
                    groups.add(row);
                }
            }
            profile.add("groups", groups);
            return ReplacementServer.message(profile);
        });
        server.route("user/followStatus", request -> {
            JsonObject viewer = server.user(request);
            JsonObject user = target(server, request);
            if (viewer == null || user == null) {
                return ReplacementServer.fail("用户不存在");
            }
            JsonObject status = new JsonObject();
            status.addProperty("isFollower", ReplacementServer.has(GroupApi.list(viewer, "friends"), GroupApi.text(user, "id")));
            status.addProperty("isFollowed", ReplacementServer.has(GroupApi.list(user, "friends"), GroupApi.text(viewer, "id")));
            return ReplacementServer.ok("", status);
        });
        server.route("user/ban", request -> {
            JsonObject viewer = server.user(request);
            JsonObject user = target(server, request);
            if (viewer == null || !GroupApi.text(viewer, "role").equals("1")) {
                return ReplacementServer.fail("没有禁言的权限");
            }
            if (user == null) {
                return ReplacementServer.fail("用户不存在");
            }
            boolean ban = request.param("ban").equals("1");
            user.addProperty("banned", ban ? 1 : 0);
            return ReplacementServer.ok(ban ? "已禁言" : "已解除禁言", null);
        });
        server.route("contacts/sendCard", request -> {
            if (server.user(request) == null) {
                return ReplacementServer.fail("请先登录");
            }
            if (request.param("email").isEmpty() && request.param("phone").isEmpty()) {
                return ReplacementServer.fail("对方没有邮箱和手机号");
            }
            JsonObject card = new JsonObject();
            card.addProperty("from", request.param("uid"));
            for (String field : new String[]{"name", "email", "phone"}) {
                card.addProperty(field, request.param(field));
            }
            server.table("cards").add(card);
            return ReplacementServer.ok("名片已发送", null);
        });
    }

    /** The person the request names by tuid, else by puid; null when none. */
    static JsonObject target(ReplacementServer server, ReplacementServer.Request request) {
        return request.param("tuid").isEmpty() ? ReplacementServer.find(server.table("users"), "puid", request.param("puid"))
                : ReplacementServer.find(server.table("users"), "id", request.param("tuid"));
    }
}
