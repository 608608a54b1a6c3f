/*
 * Part of the replacement server (see ReplacementServer): the web editor's page (a plain editable
 * page with the functions the app's JsBridge calls), the posts stored for a chapter of a course
 * ("editorCards"), and posting one (group/topic/post with a cardid: a new post, or the stored one
 * changed).
 */
package com.elnoren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class EditorApi {
    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><style>#c{min-height:240px;padding:8px}"
            + ".a{display:block;color:#07c}img{max-width:100%}</style></head><body>"
            + "<button onclick=\"editorClient.showMenu(JSON.stringify([{menu:'清空',option:'clearAll'}]))\">菜单</button>"
            + "<div id=\"c\" contenteditable=\"true\"></div><script>\n"
            + "var c=document.getElementById('c'),atts=[];\n"
            + "function each(k){return function(l){[].concat(l).forEach(function(a){atts.push(a);"
            + "var s=document.createElement('span');s.className='a';s.textContent='['+k+'] '+(a.name||a.title||'');"
            + "c.appendChild(s)})}}\n"
            + "var insertCloudFiles=each('云盘'),insertAttachments=each('附件'),insertDiscussion=each('话题'),"
            + "insertCourse=each('章节'),insertResourceLibrary=each('资源库'),insertResources=each('资料'),"
            + "insertNotes=each('笔记'),insertVoice=each('语音');\n"
            + "function insertImages(l){l.forEach(function(u){var i=document.createElement('img');i.src=u;c.appendChild(i)})}\n"
            + "function openTool(n){each('测验')({name:n})}\n"
            + "function clearAll(){c.innerHTML='';atts=[]}\n"
            + "function getContent(){return {content:c.innerHTML,attachments:JSON.stringify(atts)}}\n"
            + "var getLocalData=getContent,getPostData=getContent;\n"
            + "function setLocalData(d){c.innerHTML=d.content;atts=JSON.parse(d.attachments||'[]')}\n"
            + "editorClient.onReady();\n</script></body></html>";

    static void register(final ReplacementServer server) {
        server.route("editor/page", request -> PAGE);
        server.route("editor/data", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : server.table("editorCards")) {
                JsonObject card = e.getAsJsonObject();
                if (GroupApi.text(card, "courseid").equals(request.param("courseid"))
                        && GroupApi.text(card, "knowledgeid").equals(request.param("knowledgeid"))) {
                    list.add(card);
                }
            }
            return list.size() == 0 ? ReplacementServer.fail("没有找到内容") : ReplacementServer.ok("", list);
        });
    }

    /** A post from the editor (form cardid, courseid, knowledgeid, title, content, attachments). */
    static JsonObject post(ReplacementServer server, ReplacementServer.Request request) {
        JsonArray cards = server.table("editorCards");
        String cardId = request.param("cardid");
        JsonObject card = ReplacementServer.find(cards, "id", cardId);
        if (card == null) {
            if (!cardId.isEmpty() && !cardId.equals("0")) {
                return ReplacementServer.fail("话题不存在");
            }
            int id = 0;
            for (JsonElement e : cards) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
            }
            card = new JsonObject();
            card.addProperty("id", String.valueOf(id + 1));
            card.addProperty("courseid", request.param("courseid"));
            card.addProperty("knowledgeid", request.param("knowledgeid"));
            cards.add(card);
        }
        card.addProperty("name", request.param("title"));
        card.addProperty("content", request.param("content"));
        card.addProperty("attachments", request.param("attachments"));
        return ReplacementServer.ok("发布成功", card);
    }
}
