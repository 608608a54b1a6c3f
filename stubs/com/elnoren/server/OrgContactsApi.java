/*
 * Part of the replacement server (see ReplacementServer): the contacts tab and the classes.
 * "departments" rows {id, pid ("" at the top), unitId, name, level, custom (1: a group a user
 * made), creatorid, members}; a user's contacts are the users of the same unit (cata 1) and the
 * user row's "contacts" (cata 2): uids of users, or {uid, name, phone, email} of persons without
 * an account (type 1). Invitations go to "invites" rows {uid, phone, email}. A class is an
 * "imGroups" row whose "extension" names its course and class: its owner teaches it, its members
 * take it.
 */
package com.elnoren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class OrgContactsApi {

    static void register(final ReplacementServer server) {
        server.route("contacts/all", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return ReplacementServer.fail("请先登录");
            }
            String uid = GroupApi.text(user, "id");
            JsonArray depts = new JsonArray();
            for (JsonElement e : server.table("departments")) {
                JsonObject dept = e.getAsJsonObject();
                boolean custom = GroupApi.text(dept, "custom").equals("1");
                if (custom ? GroupApi.text(dept, "creatorid").equals(uid) || ReplacementServer.has(GroupApi.list(dept, "members"), uid)
                        : GroupApi.text(dept, "unitId").equals(GroupApi.text(user, "unitId"))) {
                    depts.add(dept(dept, uid));
                }
            }
            JsonArray persons = new JsonArray();
            for (JsonElement e : server.table("users")) {
                JsonObject other = e.getAsJsonObject();
                if (!GroupApi.text(other, "id").equals(uid) && GroupApi.text(other, "unitId").equals(GroupApi.text(user, "unitId"))) {
                    persons.add(contact(server, other, 1));
                }
            }
            for (JsonElement e : GroupApi.list(user, "contacts")) {
                JsonObject other = e.isJsonObject() ? null : ReplacementServer.find(server.table("users"), "id", e.getAsString());
                JsonObject person = other != null ? contact(server, other, 2) : e.getAsJsonObject().deepCopy();
                person.addProperty("cata", 2);
                person.addProperty("type", other != null ? 0 : 1);
                persons.add(person);
            }
            JsonObject all = new JsonObject();
            all.add("depts", depts);
            all.add("persons", persons);
            return ReplacementServer.ok("", all);
        });
        server.route("contacts/deptPersons", request -> {
            JsonObject dept = ReplacementServer.find(server.table("departments"), "id", request.param("id"));
            if (dept == null) {
                return ReplacementServer.fail("部门不存在");
            }
            boolean mine = GroupApi.text(dept, "creatorid").equals(request.param("uid"));
            JsonArray persons = new JsonArray();
            for (JsonElement uid : GroupApi.list(dept, "members")) {
                JsonObject user = ReplacementServer.find(server.table("users"), "id", uid.getAsString());
                if (user != null && GroupApi.text(user, "realName").contains(request.param("kw"))) {
                    JsonObject person = contact(server, user, 1);
                    person.addProperty("canDel", mine);
                    persons.add(person);
                }
            }
            return ReplacementServer.ok("", ReplacementServer.page(persons, 0, Math.max(1, persons.size())));
        });
        server.route("contacts/subDepts", request -> {
            JsonArray depts = new JsonArray();
            for (JsonElement e : server.table("departments")) {
                if (GroupApi.text(e.getAsJsonObject(), "pid").equals(request.param("id"))) {
                    depts.add(dept(e.getAsJsonObject(), request.param("uid")));
                }
            }
            return ReplacementServer.ok("", ReplacementServer.page(depts, 0, Math.max(1, depts.size())));
        });
        server.route("contacts/deleteDept", request -> {
            JsonObject dept = ReplacementServer.find(server.table("departments"), "id", request.param("id"));
            if (dept == null || !GroupApi.text(dept, "custom").equals("1")) {
                return ReplacementServer.fail("不能删除该部门");
            }
            server.table("departments").remove(dept);
            return ReplacementServer.message("");
        });
        server.route("contacts/removeDeptMembers", request -> {
            JsonObject dept = ReplacementServer.find(server.table("departments"), "id", request.param("id"));
            JsonArray members = dept == null ? new JsonArray() : GroupApi.list(dept, "members");
            int before = members.size();
            for (JsonElement uid : JsonParser.parseString(request.param("userids")).getAsJsonArray()) {
                members.remove(uid);
            }
            return members.size() < before ? ReplacementServer.message("") : ReplacementServer.fail("不在该部门");
        });
        server.route("contacts/invite", request -> {
            if (request.param("phone").isEmpty() && request.param("email").isEmpty()) {
                return ReplacementServer.fail("没有手机号或邮箱");
            }
            JsonObject invite = new JsonObject();
            for (String field : new String[]{"uid", "phone", "email"}) {
                invite.addProperty(field, request.param(field));
            }
            server.table("invites").add(invite);
            return ReplacementServer.message("已发送邀请");
        });
        server.route("course/myClasses", request -> {
            JsonObject user = ReplacementServer.find(server.table("users"), "puid", request.param("puid"));
            String uid = user == null ? "" : GroupApi.text(user, "id");
            JsonArray clazzes = new JsonArray();
            JsonArray courses = new JsonArray();
            for (JsonElement e : server.table("imGroups")) {
                JsonObject group = e.getAsJsonObject();
                JsonObject extension = group.getAsJsonObject("extension");
                if (extension == null || !extension.has("classid")) {
                    continue;
                }
                JsonObject clazz = new JsonObject();
                clazz.add("id", extension.get("classid"));
                clazz.add("chatid", extension.get("chatid"));
                clazz.add("name", group.get("name"));
                clazz.addProperty("studentcount", GroupApi.list(group, "members").size());
                JsonObject course = new JsonObject();
                course.add("name", extension.get("courseName"));
                course.addProperty("imageurl", GroupApi.text(extension, "imageurl"));
                if (GroupApi.text(group, "owner").equals(uid)) {
                    JsonArray classes = new JsonArray();
                    classes.add(clazz);
                    course.add("clazzList", classes);
                    courses.add(course);
                } else if (ReplacementServer.has(GroupApi.list(group, "members"), uid)) {
                    clazz.add("course", course);
                    clazzes.add(clazz);
                }
            }
            JsonObject lists = new JsonObject();
            lists.add("clazz", clazzes);
            lists.add("course", courses);
            JsonArray data = new JsonArray();
            data.add(lists);
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            return answer;
        });
        server.route("course/classMembers", request -> {
            JsonArray members = new JsonArray();
            for (JsonElement e : server.table("imGroups")) {
                JsonObject extension = e.getAsJsonObject().getAsJsonObject("extension");
                if (extension != null && GroupApi.text(extension, "classid").equals(request.param("classid"))) {
                    members = GroupApi.list(e.getAsJsonObject(), "members");
                }
            }
            JsonArray rows = new JsonArray();
            int offset = request.intParam("offset", 0);
            for (int i = offset; i < Math.min(members.size(), offset + request.intParam("size", 20)); i++) {
                JsonObject user = ReplacementServer.find(server.table("users"), "id", members.get(i).getAsString());
                JsonObject row = new JsonObject();
                row.add("userid", user.get("puid"));
                row.add("username", user.get("realName"));
                row.add("avatarurl", user.get("avatarUrl"));
                rows.add(row);
            }
            JsonObject person = new JsonObject();
            person.addProperty("count", members.size());
            person.add("data", rows);
            JsonObject page = new JsonObject();
            page.add("person", person);
            JsonArray data = new JsonArray();
            data.add(page);
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            return answer;
        });
    }

    /** A department as the app reads it: what the user may do with it, and its count. */
    private static JsonObject dept(JsonObject row, String uid) {
        JsonObject dept = new JsonObject();
        for (String field : new String[]{"id", "pid", "name", "level", "custom", "creatorid"}) {
            if (row.has(field)) {
                dept.add(field, row.get(field));
            }
        }
        dept.addProperty("usercount", GroupApi.list(row, "members").size());
        dept.addProperty("canDel", GroupApi.text(row, "custom").equals("1") && GroupApi.text(row, "creatorid").equals(uid));
        return dept;
    }

    private static JsonObject contact(ReplacementServer server, JsonObject user, int cata) {
        JsonObject person = ContactsApi.person(server, user, "uid", "avatar");
        person.addProperty("cata", cata);
        for (String field : new String[]{"phone", "email"}) {
            if (user.has(field)) {
                person.add(field, user.get(field));
            }
        }
        return person;
    }
}
