/*
 * Part of the replacement server (see ReplacementServer): sign-in against the accounts of the
 * data file, and the signed-in user's config.
 */
package com.elnoren.server;

import com.google.gson.JsonObject;

class AccountApi {

    static void register(final ReplacementServer server) {
        server.route("login", request -> {
            JsonObject user = ReplacementServer.find(server.table("users"), "account", request.param("account"));
            if (user == null || !user.get("password").getAsString().equals(request.param("password"))) {
                return ReplacementServer.fail("用户名或密码错误");
            }
            JsonObject info = user.deepCopy();
            info.remove("password");
            return ReplacementServer.ok("登录成功", info);
        });
        server.route("userConfig", request -> {
            JsonObject user = server.user(request);
            if (user == null) {
                return ReplacementServer.fail("未登录");
            }
            JsonObject unit = ReplacementServer.find(server.table("units"), "id", user.get("unitId").getAsString());
            JsonObject config = new JsonObject();
            config.add("industry", unit.get("industry"));
            JsonObject answer = new JsonObject();
            answer.add("curUserConfig", config);
            return ReplacementServer.ok("", answer);
        });
    }
}
