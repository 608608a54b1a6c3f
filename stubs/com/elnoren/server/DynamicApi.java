/*
 * Part of the replacement server (see ReplacementServer): the dynamics feed of notes and topics.
 * "notes" rows {cid, title, content, createrId, notebookCid, notebookName, openedState (0 private,
 * 1 public, 2 shared with sharedWith), updateTime, imgs, praisedBy, readPersonCount, replies
 * [{replyId, uid, content}]}; topics are GroupApi's, praised by their praisedBy. A user row may
 * hold friends, blocked (authors hidden from their feed), closedCircles (groups hidden), topSign
 * (authors followed specially); a group row followers. "personGroups" rows {id, uid, name,
 * members} are a user's friend groups; "forwardHistory" rows {uid, json} the places they forwarded
 * to. Feeds page by cursor: the time and key of the last row shown.
 */
package com.elnoren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class DynamicApi {

    static void register(final ReplacementServer server) {
        server.route("dynamic/list", request -> feed(server, request));
        server.route("dynamic/userList", request -> userList(server, request));
        server.route("note/detail", request -> {
            JsonObject note = ReplacementServer.find(server.table("notes"), "cid", request.param("cid"));
            if (note == null || !visible(note, request.param("uid"))) {
                return ReplacementServer.fail("笔记不存在");
            }
            return ReplacementServer.message(noteRow(server, note, request.param("uid")));
        });
        server.route("note/replyMe", request -> {
            JsonArray replies = new JsonArray();
            for (JsonElement e : server.table("notes")) {
                if (GroupApi.text(e.getAsJsonObject(), "createrId").equals(request.param("uid"))) {
                    for (JsonElement r : GroupApi.list(e.getAsJsonObject(), "replies")) {
                        if (!GroupApi.text(r.getAsJsonObject(), "uid").equals(request.param("uid"))) {
                            replies.add(r);
                        }
                    }
                }
            }
            return ReplacementServer.ok("", ReplacementServer.page(replies, request.intParam("page", 1) - 1,
                    request.intParam("size", 20)));
        });
        server.route("note/praise", request -> praise(server, request, "notes", "cid", request.param("cid")));
        server.route("group/topic/praise", request -> praise(server, request, "topics", "id", request.param("topicId")));
        server.route("circle/attention", request -> {
            JsonObject group = GroupApi.group(server, request.param("circleId"));
            if (group == null || server.user(request) == null) {
                return ReplacementServer.fail("小组不存在");
            }
            boolean on = request.param("attention").equals("1");
            mark(GroupApi.list(group, "followers"), request.param("uid"), on);
            return ReplacementServer.message(on ? "已关注" : "已取消关注");
        });
        server.route("contacts/topSign", request -> {
            JsonObject user = server.user(request);
            if (user == null || ReplacementServer.find(server.table("users"), "id", request.param("creatorId")) == null) {
                return ReplacementServer.fail("用户不存在");
            }
            boolean on = request.param("topSign").equals("1");
            mark(GroupApi.list(user, "topSign"), request.param("creatorId"), on);
            return ReplacementServer.message(on ? "已特别关注" : "已取消特别关注");
        });
        server.route("dynamic/blockUser", request -> {
            JsonObject user = server.user(request);
            if (user == null || ReplacementServer.find(server.table("users"), "id", request.param("blockUid")) == null) {
                return ReplacementServer.fail("用户不存在");
            }
            boolean on = request.param("status").equals("1");
            mark(GroupApi.list(user, "blocked"), request.param("blockUid"), on);
            return ReplacementServer.message(on ? "已不再显示Ta的动态" : "已恢复显示Ta的动态");
        });
        server.route("dynamic/closeCircle", request -> {
            JsonObject user = server.user(request);
            if (user == null || GroupApi.group(server, request.param("circleId")) == null) {
                return ReplacementServer.fail("小组不存在");
            }
            boolean hide = request.param("status").equals("0");
            mark(GroupApi.list(user, "closedCircles"), request.param("circleId"), hide);
            return ReplacementServer.ok(hide ? "已不再显示该小组的动态" : "已恢复显示该小组的动态", null);
        });
        server.route("group/default", request -> {
            for (JsonElement e : server.table("groups")) {
                JsonObject group = e.getAsJsonObject();
                if (GroupApi.member(group, request.param("uid")) && !group.has("closed")) {
                    return ReplacementServer.ok("", GroupApi.view(server, group, request.param("uid")));
                }
            }
            return ReplacementServer.fail("还没有加入小组");
        });
        server.route("forward/history", request -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : server.table("forwardHistory")) {
                if (GroupApi.text(e.getAsJsonObject(), "uid").equals(request.param("uid"))) {
                    rows.add(e);
                }
            }
            return ReplacementServer.ok("", ReplacementServer.page(rows, request.intParam("page", 1) - 1,
                    request.intParam("size", 10)));
        });
        server.route("note/groups", request -> {
            JsonArray groups = new JsonArray();
            if (request.intParam("type", 0) == 0) {
                groups.add(noteGroup(1, "", "好友"));
                groups.add(noteGroup(10, "", "本单位"));
                groups.add(noteGroup(21, "", "我的"));
            }
            for (JsonElement e : server.table("personGroups")) {
                JsonObject group = e.getAsJsonObject();
                if (GroupApi.text(group, "uid").equals(request.param("uid"))) {
                    groups.add(noteGroup(3, GroupApi.text(group, "id"), GroupApi.text(group, "name")));
                }
            }
            return ReplacementServer.ok("", ReplacementServer.page(groups, 0, Math.max(1, groups.size())));
        });
        server.route("note/save", request -> {
            JsonObject note = JsonParser.parseString(request.param("note")).getAsJsonObject();
            if (server.user(request) == null || !note.has("cid")) {
                return ReplacementServer.fail("保存失败");
            }
            JsonObject old = ReplacementServer.find(server.table("notes"), "cid", GroupApi.text(note, "cid"));
            if (old != null && !GroupApi.text(old, "createrId").equals(request.param("uid"))) {
                return ReplacementServer.fail("不能修改别人的笔记");
            }
            if (old != null) {
                server.table("notes").remove(old);
                for (String kept : new String[]{"praisedBy", "replies", "readPersonCount"}) {
                    if (old.has(kept)) {
                        note.add(kept, old.get(kept));
                    }
                }
            }
            note.addProperty("createrId", request.param("uid"));
            note.addProperty("updateTime", System.currentTimeMillis());
            server.table("notes").add(note);
            return ReplacementServer.ok("已保存", null);
        });
        server.route("note/delete", request -> {
            JsonObject note = ReplacementServer.find(server.table("notes"), "cid", request.param("cid"));
            if (note == null || !GroupApi.text(note, "createrId").equals(request.param("uid"))) {
                return ReplacementServer.fail("笔记不存在");
            }
            server.table("notes").remove(note);
            return ReplacementServer.ok("已删除", null);
        });
    }

    private static JsonObject noteGroup(int id, String groupId, String name) {
        JsonObject group = new JsonObject();
        group.addProperty("id", id);
        group.addProperty("groupId", groupId);
        group.addProperty("name", name);
        return group;
    }

    /** Adds the value to the array (on) or removes it. */
    static void mark(JsonArray values, String value, boolean on) {
        values.remove(new JsonPrimitive(value));
        if (on) {
            values.add(value);
        }
    }

    private static JsonObject praise(ReplacementServer server, ReplacementServer.Request request, String table,
                                     String field, String id) {
        JsonObject row = ReplacementServer.find(server.table(table), field, id);
        if (row == null || server.user(request) == null) {
            return ReplacementServer.fail("内容不存在");
        }
        boolean on = request.param("praise").equals("1");
        mark(GroupApi.list(row, "praisedBy"), request.param("uid"), on);
        return ReplacementServer.ok(on ? "已赞" : "已取消赞", null);
    }

    private static boolean visible(JsonObject note, String uid) {
        int state = note.get("openedState").getAsInt();
        return GroupApi.text(note, "createrId").equals(uid) || state == 1
                || state == 2 && ReplacementServer.has(GroupApi.list(note, "sharedWith"), uid);
    }

    private static boolean matches(JsonObject row, String kw) {
        return kw.isEmpty() || GroupApi.text(row, "title").contains(kw) || GroupApi.text(row, "content").contains(kw);
    }

    private static JsonObject user(ReplacementServer server, String uid) {
        JsonObject user = ReplacementServer.find(server.table("users"), "id", uid);
        return user == null ? new JsonObject() : user;
    }

    /** The note as a feed row, with its author, the viewer's praise, its counts and last reply. */
    private static JsonObject noteRow(ReplacementServer server, JsonObject note, String uid) {
        JsonObject n = note.deepCopy();
        n.remove("praisedBy");
        n.remove("replies");
        n.remove("sharedWith");
        JsonObject author = user(server, GroupApi.text(note, "createrId"));
        n.addProperty("createrPuid", GroupApi.text(author, "puid"));
        n.addProperty("createrName", GroupApi.text(author, "realName"));
        n.addProperty("createrPic", GroupApi.text(author, "avatarUrl"));
        JsonArray praisedBy = GroupApi.list(note, "praisedBy");
        n.addProperty("praise_count", praisedBy.size());
        n.addProperty("isPraise", ReplacementServer.has(praisedBy, uid) ? 1 : 0);
        JsonArray replies = GroupApi.list(note, "replies");
        n.addProperty("reply_count", replies.size());
        if (replies.size() > 0) {
            JsonObject last = replies.get(replies.size() - 1).getAsJsonObject();
            JsonObject lastReply = new JsonObject();
            lastReply.add("replyId", last.get("replyId"));
            lastReply.add("uid", last.get("uid"));
            lastReply.addProperty("name", GroupApi.text(user(server, GroupApi.text(last, "uid")), "realName"));
            n.add("lastReply", lastReply);
        }
        JsonObject row = new JsonObject();
        row.addProperty("type", 2);
        row.addProperty("createId", GroupApi.text(note, "createrId"));
        row.add("note", n);
        row.addProperty("time", note.get("updateTime").getAsLong());
        row.addProperty("key", "n" + GroupApi.text(note, "cid"));
        row.addProperty("praises", praisedBy.size());
        return row;
    }

    /** The topic as a feed row, with its group as the viewer sees it (attention 1: they follow it). */
    private static JsonObject topicRow(ReplacementServer server, JsonObject topic, String uid) {
        JsonObject t = GroupApi.topicView(server, topic, uid);
        JsonObject group = GroupApi.group(server, GroupApi.text(topic, "circleId"));
        JsonArray praisedBy = GroupApi.list(topic, "praisedBy");
        t.remove("praisedBy");
        t.addProperty("circleName", GroupApi.text(group, "name"));
        t.addProperty("praise_count", praisedBy.size());
        t.addProperty("isPraise", ReplacementServer.has(praisedBy, uid) ? 1 : 0);
        JsonObject circle = new JsonObject();
        circle.add("id", group.get("id"));
        circle.add("name", group.get("name"));
        circle.add("isCheck", group.get("isCheck"));
        circle.addProperty("attention", ReplacementServer.has(GroupApi.list(group, "followers"), uid) ? 1 : 0);
        circle.add("parent", GroupApi.view(server, group, uid));
        JsonObject row = new JsonObject();
        row.addProperty("type", 1);
        row.addProperty("createId", GroupApi.text(topic, "createrId"));
        row.add("topic", t);
        row.add("circle", circle);
        row.addProperty("time", topic.get("insertTime").getAsLong());
        row.addProperty("key", "t" + GroupApi.text(topic, "id"));
        row.addProperty("praises", praisedBy.size());
        return row;
    }

    /** The feed of the user (friends' notes and their groups' topics, the unit's, their own, a friend group's). */
    private static JsonObject feed(ReplacementServer server, ReplacementServer.Request request) {
        String uid = request.param("uid");
        JsonObject viewer = server.user(request);
        if (viewer == null) {
            return ReplacementServer.fail("请先登录");
        }
        String kind = request.param("kind");
        JsonArray blocked = GroupApi.list(viewer, "blocked");
        List<String> authors = new ArrayList<>();
        String emptyMsg = "";
        if (kind.equals("group")) {
            JsonObject group = ReplacementServer.find(server.table("personGroups"), "id", request.param("groupId"));
            if (group == null || !GroupApi.text(group, "uid").equals(uid)) {
                return ReplacementServer.fail("分组不存在");
            }
            for (JsonElement m : GroupApi.list(group, "members")) {
                authors.add(m.getAsString());
            }
            emptyMsg = authors.isEmpty() ? "该分组还没有好友，点击添加" : "";
        } else if (kind.equals("self")) {
            authors.add(uid);
        } else if (kind.equals("unit")) {
            for (JsonElement u : server.table("users")) {
                if (GroupApi.text(u.getAsJsonObject(), "unitId").equals(GroupApi.text(viewer, "unitId"))) {
                    authors.add(GroupApi.text(u.getAsJsonObject(), "id"));
                }
            }
        } else {
            authors.add(uid);
            for (JsonElement f : GroupApi.list(viewer, "friends")) {
                authors.add(f.getAsString());
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.table("notes")) {
            JsonObject note = e.getAsJsonObject();
            String author = GroupApi.text(note, "createrId");
            if (authors.contains(author) && !ReplacementServer.has(blocked, author) && visible(note, uid)
                    && matches(note, request.param("kw"))) {
                rows.add(noteRow(server, note, uid));
            }
        }
        for (JsonElement e : server.table("topics")) {
            JsonObject topic = e.getAsJsonObject();
            JsonObject group = GroupApi.group(server, GroupApi.text(topic, "circleId"));
            boolean shown = kind.equals("self") ? GroupApi.text(topic, "createrId").equals(uid)
                    : kind.equals("default") && group != null && !group.has("closed")
                    && (GroupApi.member(group, uid) || ReplacementServer.has(GroupApi.list(group, "followers"), uid))
                    && !ReplacementServer.has(GroupApi.list(viewer, "closedCircles"), GroupApi.text(group, "id"));
            if (shown && matches(topic, request.param("kw"))) {
                rows.add(topicRow(server, topic, uid));
            }
        }
        return pageOf(rows, request, false, emptyMsg);
    }

    /** A person's (fuid or puid) or everyone's notes and topics (type 5 notes, 4 topics, 1 both). */
    private static JsonObject userList(ReplacementServer server, ReplacementServer.Request request) {
        String uid = request.param("uid");
        String author = request.param("fuid");
        if (!request.param("puid").isEmpty()) {
            JsonObject user = ReplacementServer.find(server.table("users"), "puid", request.param("puid"));
            author = user == null ? "-" : GroupApi.text(user, "id");
        }
        int type = request.intParam("type", 1);
        String notebook = request.param("notebookCid");
        List<JsonObject> rows = new ArrayList<>();
        if (type != 4) {
            for (JsonElement e : server.table("notes")) {
                JsonObject note = e.getAsJsonObject();
                if ((author.isEmpty() || GroupApi.text(note, "createrId").equals(author))
                        && (notebook.isEmpty() || GroupApi.text(note, "notebookCid").equals(notebook))
                        && visible(note, uid) && matches(note, request.param("kw"))) {
                    rows.add(noteRow(server, note, uid));
                }
            }
        }
        if (type != 5 && notebook.isEmpty()) {
            for (JsonElement e : server.table("topics")) {
                JsonObject topic = e.getAsJsonObject();
                JsonObject group = GroupApi.group(server, GroupApi.text(topic, "circleId"));
                if ((author.isEmpty() || GroupApi.text(topic, "createrId").equals(author)) && group != null
                        && !group.has("closed") && matches(topic, request.param("kw"))) {
                    rows.add(topicRow(server, topic, uid));
                }
            }
        }
        return pageOf(rows, request, request.intParam("order", 0) == 1, "");
    }

    /**
     * The rows after the cursor (newest first, or most praised first), size of them; the cursor
     * of the last, index_updateTime "-1" when nothing follows.
     */
    private static JsonObject pageOf(List<JsonObject> rows, ReplacementServer.Request request, boolean hot, String emptyMsg) {
        Comparator<JsonObject> newest = Comparator.comparingLong((JsonObject r) -> r.get("time").getAsLong())
                .thenComparing(r -> r.get("key").getAsString()).reversed();
        rows.sort(hot ? Comparator.comparingInt((JsonObject r) -> r.get("praises").getAsInt()).reversed()
                .thenComparing(newest) : newest);
        int start = 0;
        String indexId = request.param("indexId");
        if (!indexId.isEmpty()) {
            // After the cursor's row; when it is gone, after the rows not newer than its time.
            long time = Long.parseLong(request.param("indexTime"));
            start = rows.size();
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (rows.get(i).get("key").getAsString().equals(indexId)) {
                    start = i + 1;
                    break;
                } else if (rows.get(i).get("time").getAsLong() < time) {
                    start = i;
                }
            }
        }
        int end = Math.min(rows.size(), start + request.intParam("size", 20));
        JsonArray list = new JsonArray();
        for (JsonObject row : rows.subList(start, end)) {
            JsonObject r = row.deepCopy();
            r.remove("time");
            r.remove("key");
            r.remove("praises");
            list.add(r);
        }
        JsonObject data = new JsonObject();
        data.addProperty("index_updateTime", end >= rows.size() ? "-1" : rows.get(end - 1).get("time").getAsString());
        data.addProperty("index_Id", end > start ? rows.get(end - 1).get("key").getAsString() : indexId);
        data.add("list", list);
        return ReplacementServer.ok(list.size() == 0 ? emptyMsg : "", data);
    }
}
