/*
 * Part of the replacement server (see ReplacementServer): groups. A group has its creator (who
 * manages it), members, topics in folders, resources in folders, a group chat and a cover. Each
 * user sees a group with their own join state and rights; joining, applying, marking, removing,
 * posting and uploading a cover change the store.
 */
package com.elnoren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

class GroupApi {
    static final int TOPIC_PAGE_SIZE = 8;

    static void register(final ReplacementServer server) {
        server.route("group/detail", request -> {
            JsonObject group = group(server, request.param("groupId"));
            if (group == null && !request.param("bbsid").isEmpty()) {
                group = ReplacementServer.find(server.table("groups"), "bbsid", request.param("bbsid"));
            }
            return group == null ? ReplacementServer.fail("小组不存在") : ReplacementServer.ok("", view(server, group, request.param("uid")));
        });
        server.route("group/myGroups", request -> {
            JsonArray mine = new JsonArray();
            for (JsonElement e : server.table("groups")) {
                if (member(e.getAsJsonObject(), request.param("uid"))) {
                    mine.add(view(server, e.getAsJsonObject(), request.param("uid")));
                }
            }
            return ReplacementServer.ok("", ReplacementServer.page(mine, 0, Math.max(1, mine.size())));
        });
        server.route("group/join", request -> join(server, request));
        server.route("group/apply", request -> {
            JsonObject group = group(server, request.param("groupId"));
            if (group == null || server.user(request) == null) {
                return ReplacementServer.fail("小组不存在");
            }
            if (member(group, request.param("uid"))) {
                return ReplacementServer.fail("你已经是小组成员");
            }
            JsonObject apply = new JsonObject();
            apply.addProperty("uid", request.param("uid"));
            apply.addProperty("reason", request.param("reason"));
            list(group, "applies").add(apply);
            return ReplacementServer.ok("申请已发送，请等待审核", null);
        });
        server.route("group/resources", request -> resources(server, request));
        server.route("group/chatInfo", request -> {
            JsonObject group = group(server, request.param("groupId"));
            if (group == null || text(group, "groupChatId").isEmpty()) {
                return ReplacementServer.fail("该小组还没有群聊");
            }
            JsonObject chat = new JsonObject();
            chat.addProperty("groupChatId", text(group, "groupChatId"));
            chat.addProperty("groupname", text(group, "name"));
            chat.add("chatLogo", new JsonArray());
            return ReplacementServer.ok("", chat);
        });
        server.route("group/uploadCover", request -> uploadCover(server, request));
        server.route("group/topics", request -> topics(server, request));
        server.route("group/topic/mark", request -> {
            JsonObject topic = ReplacementServer.find(server.table("topics"), "id", request.param("topicId"));
            if (topic == null || server.user(request) == null) {
                return ReplacementServer.fail("话题不存在");
            }
            JsonArray markedBy = list(topic, "markedBy");
            JsonPrimitive uid = new JsonPrimitive(request.param("uid"));
            boolean mark = !markedBy.remove(uid);
            if (mark) {
                markedBy.add(uid);
            }
            return ReplacementServer.ok(mark ? "已标记" : "已取消标记", new JsonPrimitive(mark ? 1 : 0));
        });
        server.route("group/topic/delete", request -> {
            JsonObject topic = ReplacementServer.find(server.table("topics"), "id", request.param("topicId"));
            JsonObject group = group(server, request.param("circleId"));
            if (topic == null || group == null || !text(topic, "circleId").equals(text(group, "id"))) {
                return ReplacementServer.fail("话题不存在");
            }
            String uid = request.param("uid");
            if (!text(topic, "createrId").equals(uid) && !text(group, "creatorId").equals(uid)) {
                return ReplacementServer.fail("只有话题作者和小组管理员可以删除");
            }
            server.table("topics").remove(topic);
            return ReplacementServer.ok("已删除", null);
        });
        server.route("group/folder/delete", request -> {
            JsonObject group = group(server, request.param("groupId"));
            JsonObject folder = ReplacementServer.find(server.table("topicFolders"), "id", request.param("folderId"));
            if (group == null || folder == null) {
                return ReplacementServer.fail("文件夹不存在");
            }
            if (!text(group, "creatorId").equals(request.param("uid"))) {
                return ReplacementServer.fail("只有小组管理员可以删除文件夹");
            }
            server.table("topicFolders").remove(folder);
            for (JsonElement e : server.table("topics")) {
                if (text(e.getAsJsonObject(), "folderId").equals(text(folder, "id"))) {
                    e.getAsJsonObject().addProperty("folderId", 0);
                }
            }
            return ReplacementServer.ok("已删除", null);
        });
        server.route("group/topic/post", request -> {
            if (request.params.containsKey("cardid")) {
                return EditorApi.post(server, request);
            }
            JsonObject group = group(server, request.param("circleId"));
            JsonObject user = server.user(request);
            if (group == null || user == null || !member(group, request.param("uid"))) {
                return ReplacementServer.fail("只有小组成员可以发话题");
            }
            int id = 0;
            for (JsonElement e : server.table("topics")) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
            }
            JsonObject topic = new JsonObject();
            topic.addProperty("id", id + 1);
            topic.addProperty("circleId", group.get("id").getAsInt());
            topic.addProperty("folderId", 0);
            topic.addProperty("createrId", user.get("id").getAsInt());
            topic.addProperty("title", request.param("title"));
            topic.addProperty("content", request.param("content"));
            topic.addProperty("insertTime", System.currentTimeMillis());
            if (!request.param("attachment").isEmpty()) {
                topic.add("attachment", JsonParser.parseString(request.param("attachment")));
            }
            server.table("topics").add(topic);
            return ReplacementServer.ok("发送成功", topicView(server, topic, request.param("uid")));
        });
    }

    static JsonObject group(ReplacementServer server, String id) {
        return ReplacementServer.find(server.table("groups"), "id", id);
    }

    static String text(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    static JsonArray list(JsonObject row, String field) {
        if (!row.has(field)) {
            row.add(field, new JsonArray());
        }
        return row.getAsJsonArray(field);
    }

    static boolean member(JsonObject group, String uid) {
        return ReplacementServer.has(list(group, "members"), uid);
    }

    /** The group as the user sees it: join state, counts, cover URLs and their rights. */
    static JsonObject view(ReplacementServer server, JsonObject group, String uid) {
        String id = text(group, "id");
        boolean owner = text(group, "creatorId").equals(uid);
        JsonObject v = new JsonObject();
        for (String field : new String[]{"id", "bbsid", "name", "isCheck", "showPic", "groupChatId", "chatRoomId", "topicIndex"}) {
            v.add(field, group.get(field));
        }
        v.addProperty("status_join", member(group, uid) ? 1 : 0);
        v.addProperty("mem_count", list(group, "members").size());
        int topics = 0;
        for (JsonElement e : server.table("topics")) {
            topics += text(e.getAsJsonObject(), "circleId").equals(id) ? 1 : 0;
        }
        v.addProperty("topic_Count", topics);
        int recs = 0;
        for (JsonElement e : server.table("groupResources")) {
            recs += text(e.getAsJsonObject(), "groupId").equals(id) ? 1 : 0;
        }
        v.addProperty("hasRecs", recs);
        JsonArray covers = new JsonArray();
        for (JsonElement path : list(group, "introduceImgList")) {
            covers.add(server.baseUrl() + path.getAsString());
        }
        v.add("introduceImgList", covers);
        v.addProperty("rankUrl", owner ? server.baseUrl() + "group/rank?groupId=" + id : "");
        JsonObject auth = new JsonObject();
        for (String right : new String[]{"addMem", "groupChat", "sendNotice", "addData", "addTopicFolder",
                "showActivityManage", "showRank", "modifyShowPic"}) {
            auth.addProperty(right, owner ? 1 : 0);
        }
        auth.addProperty("showForward", 1);
        v.add("groupAuth", auth);
        return v;
    }

    private static JsonObject join(ReplacementServer server, ReplacementServer.Request request) {
        JsonObject group = group(server, request.param("groupId"));
        String uid = request.param("uid");
        if (group == null || server.user(request) == null || group.has("closed")) {
            return ReplacementServer.fail("小组不存在");
        }
        if (member(group, uid)) {
            return ReplacementServer.fail("你已经是小组成员");
        }
        if (group.get("isCheck").getAsInt() == 1) {
            return ReplacementServer.fail("加入该小组需要申请");
        }
        list(group, "members").add(uid);
        return ReplacementServer.ok("加入成功", null);
    }

    /** The resources of the group's folder cfid, and how many resources lie in its root. */
    private static JsonObject resources(ReplacementServer server, ReplacementServer.Request request) {
        JsonArray rows = new JsonArray();
        int rootFiles = 0;
        for (JsonElement e : server.table("groupResources")) {
            JsonObject res = e.getAsJsonObject();
            if (!text(res, "groupId").equals(request.param("groupId"))) {
                continue;
            }
            rootFiles += text(res, "cfid").equals("-1") ? 1 : 0;
            if (text(res, "cfid").equals(request.param("cfid"))) {
                JsonObject row = new JsonObject();
                row.add("cataid", res.get("cataid"));
                row.add("content", res.get("content"));
                rows.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", rows);
        answer.addProperty("rootFilesCount", rootFiles);
        return ReplacementServer.ok("", answer);
    }

    /** The group's creator replaces its cover with the uploaded picture, served under files/. */
    private static JsonObject uploadCover(ReplacementServer server, ReplacementServer.Request request) {
        JsonObject group = group(server, request.param("circleId"));
        JsonObject user = request.param("uid").isEmpty()
                ? ReplacementServer.find(server.table("users"), "puid", request.param("puid")) : server.user(request);
        final byte[] picture = request.files.get("introduce_imgs");
        if (group == null || user == null || !text(group, "creatorId").equals(text(user, "id"))) {
            return ReplacementServer.fail("只有小组管理员可以修改封面");
        }
        if (picture == null || picture.length == 0) {
            return ReplacementServer.fail("请选择图片");
        }
        String path = "files/cover-" + text(group, "id") + "-" + System.nanoTime() + ".jpg";
        server.route(path, r -> picture);
        JsonArray covers = new JsonArray();
        covers.add(path);
        group.add("introduceImgList", covers);
        JsonObject answer = new JsonObject();
        answer.add("introduceImgList", view(server, group, text(user, "id")).get("introduceImgList"));
        return ReplacementServer.ok("", answer);
    }

    /**
     * A page of the group's topics (in the folder folderId, else outside folders), newest first,
     * as the user (by puid) sees them; the first page of the root has the folders. A closed
     * group shows nothing to anyone.
     */
    private static JsonObject topics(ReplacementServer server, ReplacementServer.Request request) {
        JsonObject group = group(server, request.param("groupId"));
        JsonObject user = ReplacementServer.find(server.table("users"), "puid", request.param("puid"));
        if (group == null) {
            return ReplacementServer.fail("小组不存在");
        }
        String uid = user == null ? "" : text(user, "id");
        boolean closed = group.has("closed");
        String folderId = request.param("folderId").isEmpty() ? "0" : request.param("folderId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.table("topics")) {
            JsonObject topic = e.getAsJsonObject();
            if (!closed && text(topic, "circleId").equals(text(group, "id")) && text(topic, "folderId").equals(folderId)) {
                rows.add(topicView(server, topic, uid));
            }
        }
        rows.sort((a, b) -> Long.compare(b.get("insertTime").getAsLong(), a.get("insertTime").getAsLong()));
        JsonArray all = new JsonArray();
        rows.forEach(all::add);
        int page = request.intParam("page", 0);
        JsonObject answer = ReplacementServer.page(all, page, TOPIC_PAGE_SIZE);
        if (page == 0 && folderId.equals("0") && !closed) {
            JsonArray folders = new JsonArray();
            for (JsonElement e : server.table("topicFolders")) {
                JsonObject folder = e.getAsJsonObject();
                if (text(folder, "groupId").equals(text(group, "id"))) {
                    JsonObject f = folder.deepCopy();
                    int count = 0;
                    for (JsonElement t : server.table("topics")) {
                        count += text(t.getAsJsonObject(), "folderId").equals(text(folder, "id")) ? 1 : 0;
                    }
                    f.addProperty("topicCount", count);
                    folders.add(f);
                }
            }
            answer.add("folderList", folders);
        }
        JsonObject operation = new JsonObject();
        operation.addProperty("add", member(group, uid) && !closed ? 1 : 0);
        operation.addProperty("view", closed ? 0 : 1);
        JsonObject userAuth = new JsonObject();
        userAuth.add("operationAuth", operation);
        answer.add("userAuth", userAuth);
        return ReplacementServer.ok(closed ? "该小组已关闭" : rows.isEmpty() ? "还没有话题" : "", answer);
    }

    /** The topic with its author's and last replier's names and the user's mark and new replies. */
    static JsonObject topicView(ReplacementServer server, JsonObject topic, String uid) {
        JsonObject v = topic.deepCopy();
        v.remove("markedBy");
        v.remove("newReplies");
        JsonObject author = ReplacementServer.find(server.table("users"), "id", text(topic, "createrId"));
        v.addProperty("createrName", author == null ? "" : text(author, "realName"));
        v.addProperty("mark", ReplacementServer.has(list(topic, "markedBy"), uid) ? 1 : 0);
        JsonObject news = topic.has("newReplies") ? topic.getAsJsonObject("newReplies") : new JsonObject();
        v.addProperty("newReplyCount", news.has(uid) ? news.get(uid).getAsInt() : 0);
        if (topic.has("lastReplyUid")) {
            JsonObject replier = ReplacementServer.find(server.table("users"), "id", text(topic, "lastReplyUid"));
            JsonObject lastReply = new JsonObject();
            lastReply.add("uid", topic.get("lastReplyUid"));
            lastReply.addProperty("name", replier == null ? "" : text(replier, "realName"));
            v.add("lastReply", lastReply);
        }
        return v;
    }
}
