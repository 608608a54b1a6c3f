/*
 * Part of the replacement server (see ReplacementServer): notices. A notice is stored once with
 * its creator and recipients; each viewer sees it with send_sign 1 (sent by them) or 0
 * (received), their own read, top and confirm state, and the read counts.
 */
package com.elnoren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

class NoticeApi {
    private static final int PAGE_SIZE = 20;

    static void register(final ReplacementServer server) {
        server.route("notice/list", request -> list(server, request, null, request.param("tag")));
        server.route("notice/courseList", request -> list(server, request, null, request.param("tag")));
        server.route("notice/search", request -> list(server, request, request.param("kw"), request.param("tag")));
        server.route("notice/detail", request -> act(server, request, "readBy", true, "", false));
        server.route("notice/stick", request -> act(server, request, "topBy", true, "已置顶", false));
        server.route("notice/unstick", request -> act(server, request, "topBy", false, "已取消置顶", false));
        server.route("notice/confirm", request -> act(server, request, "confirmedBy", true, "已确认", false));
        server.route("notice/delete", request -> act(server, request, "deletedBy", true, "已删除", false));
        server.route("notice/recall", request -> act(server, request, "recalledBy", true, "已撤回", true));
        server.route("notice/unreadCount", request -> {
            int count = 0;
            for (JsonElement e : server.table("notices")) {
                JsonObject notice = view(e.getAsJsonObject(), request.param("uid"));
                if (notice != null && notice.get("send_sign").getAsInt() == 0 && notice.get("isread").getAsInt() == 0) {
                    count++;
                }
            }
            return ReplacementServer.ok("", new JsonPrimitive(count));
        });
    }

    /**
     * The viewer's notices, stuck ones first, then newest first; filtered by the keyword (title or
     * content) and by the tag when given; one page numbered from 0.
     */
    private static JsonObject list(ReplacementServer server, ReplacementServer.Request request, String keyword, String tag) {
        if (server.user(request) == null) {
            return ReplacementServer.fail("未登录");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.table("notices")) {
            JsonObject notice = view(e.getAsJsonObject(), request.param("uid"));
            if (notice == null || !tag.isEmpty() && !tag.equals(notice.get("tag").getAsString())) {
                continue;
            }
            if (keyword != null && !(notice.get("title").getAsString().contains(keyword)
                    || notice.get("content").getAsString().contains(keyword))) {
                continue;
            }
            rows.add(notice);
        }
        rows.sort((a, b) -> a.get("top").getAsInt() != b.get("top").getAsInt()
                ? b.get("top").getAsInt() - a.get("top").getAsInt()
                : Long.compare(b.get("insertTime").getAsLong(), a.get("insertTime").getAsLong()));
        JsonArray all = new JsonArray();
        rows.forEach(all::add);
        return ReplacementServer.ok("", ReplacementServer.page(all, request.intParam("page", 0), PAGE_SIZE));
    }

    /**
     * Adds the viewer to (or takes them off) one of the notice's lists and answers the notice as
     * they now see it. Only the creator may recall.
     */
    private static JsonObject act(ReplacementServer server, ReplacementServer.Request request, String field,
                                  boolean add, String msg, boolean creatorOnly) {
        String uid = request.param("uid");
        JsonObject notice = ReplacementServer.find(server.table("notices"), "id", request.param("id"));
        if (server.user(request) == null || notice == null || view(notice, uid) == null) {
            return ReplacementServer.fail("通知不存在");
        }
        if (creatorOnly && !notice.get("createrId").getAsString().equals(uid)) {
            return ReplacementServer.fail("只有发送人可以撤回");
        }
        DynamicApi.mark(GroupApi.list(notice, field), uid, add);
        JsonObject seen = view(notice, uid);
        return ReplacementServer.ok(msg, seen == null ? new JsonObject() : seen);
    }

    /** The notice as the viewer sees it, or null when it is not theirs, deleted or recalled. */
    private static JsonObject view(JsonObject notice, String uid) {
        boolean sent = notice.get("createrId").getAsString().equals(uid);
        JsonArray recipients = notice.getAsJsonArray("recipients");
        if (!sent && !ReplacementServer.has(recipients, uid) || in(notice, "deletedBy", uid)
                || !sent && in(notice, "recalledBy", notice.get("createrId").getAsString())) {
            return null;
        }
        JsonObject v = notice.deepCopy();
        for (String list : new String[]{"recipients", "readBy", "topBy", "confirmedBy", "deletedBy", "recalledBy"}) {
            v.remove(list);
        }
        int readCount = notice.has("readBy") ? notice.getAsJsonArray("readBy").size() : 0;
        v.addProperty("send_sign", sent ? 1 : 0);
        v.addProperty("isread", sent || in(notice, "readBy", uid) ? 1 : 0);
        v.addProperty("count_read", readCount);
        v.addProperty("count_all", recipients.size());
        v.addProperty("top", in(notice, "topBy", uid) ? 1 : 0);
        boolean recalled = notice.has("recalledBy") && notice.getAsJsonArray("recalledBy").size() > 0;
        v.addProperty("status", in(notice, "confirmedBy", uid) || recalled ? 1 : notice.get("status").getAsInt());
        if (!v.has("tag")) {
            v.addProperty("tag", "");
        }
        return v;
    }

    private static boolean in(JsonObject notice, String field, String uid) {
        return notice.has(field) && ReplacementServer.has(notice.getAsJsonArray(field), uid);
    }
}
