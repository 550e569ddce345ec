package com.draroren.xqjyt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Comment controller: teachers' comments on a child, newest first, ten a page. */
final class CommentController {
    private static final int PAGE = 10;

    private CommentController() {
    }

    static void register(StandIn s) {
        StandIn.Route list = req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            List<JsonObject> rows = s.where("comments", "childid", req.p("childid"));
            rows.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
            int minId = req.has("minid") ? Integer.parseInt(req.p("minid")) : Integer.MAX_VALUE;
            JsonArray array = new JsonArray();
            for (JsonObject c : rows) {
                if (c.get("id").getAsInt() < minId && array.size() < PAGE) {
                    JsonObject t = s.find("teachers", "id", c.get("teacherid").getAsString());
                    JsonArray pics = new JsonArray();
                    for (JsonElement url : c.getAsJsonArray("pics")) {
                        pics.add(StandIn.obj("url", url));
                    }
                    array.add(StandIn.obj("id", c.get("id").getAsString(), "teachername", t.get("teachername"),
                            "detail", c.get("detail"), "date", c.get("date").getAsString(),
                            "avatar", t.get("teacheravatar"), "commentpic", pics));
                }
            }
            return StandIn.obj("status", "success", "array", array);
        };
        s.route("Comment/commentlist_241", list);
        s.route("Comment/commentloadmore", list);

        s.route("Comment/commentadd_241", req -> {
            JsonObject t = s.teacher(req);
            if (t == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            // pictures: "base64<=(@_@)=>seconds" joined by "<=(*_*)=>"; the list shows thumb_ names
            List<String> pics = new ArrayList<>();
            String all = req.has("commentpic") ? req.p("commentpic") : "";
            for (String pic : all.isEmpty() ? new String[0] : all.split("<=\\(\\*_\\*\\)=>")) {
                String path = s.saveBase64(pic.split("<=\\(@_@\\)=>")[0], "comment", "jpg");
                String thumb = path.substring(0, path.lastIndexOf('/') + 1) + "thumb_" + path.substring(path.lastIndexOf('/') + 1);
                s.putFile(thumb, s.file(path));
                pics.add(thumb);
            }
            s.table("comments").add(StandIn.obj("id", s.nextId("comments"), "childid", req.p("childid"),
                    "teacherid", t.get("id").getAsString(), "detail", req.p("detail"),
                    "date", String.valueOf(StandIn.now()), "pics", pics));
            return StandIn.obj("status", "success", "info", "评语已提交");
        });
    }
}
