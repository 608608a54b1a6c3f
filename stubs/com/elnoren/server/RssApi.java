/*
 * Part of the replacement server (see ReplacementServer): the RSS channels of the cover flow, and
 * cover images (PNG bytes kept as base64 in the store's "covers").
 */
package com.elnoren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

class RssApi {

    static void register(final ReplacementServer server) {
        server.route("rss/coverFlowChannels", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement row : server.table("rssChannels")) {
                JsonObject channel = row.getAsJsonObject().deepCopy();
                String cover = channel.remove("cover").getAsString();
                channel.addProperty("imgUrl", cover.isEmpty() ? "" : server.baseUrl() + "cover?name=" + cover);
                list.add(channel);
            }
            return ReplacementServer.ok("", list);
        });
        // A cover that is not in the store is not found (404).
        server.route("cover", request -> {
            JsonObject cover = ReplacementServer.find(server.table("covers"), "name", request.param("name"));
            return cover == null ? null : Base64.getDecoder().decode(cover.get("png").getAsString());
        });
    }
}
