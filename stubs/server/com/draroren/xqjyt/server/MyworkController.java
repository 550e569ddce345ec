/*
 * Registers list, detail, save and delete routes over the myworks table, each gated on the
 * signed-in teacher. own limits detail, edit and delete to items whose uid equals the request's
 * teacherid. MyworkDo creates an item when no id is given and otherwise edits one, and an fj_pic
 * value keeps only its part before the separator. Lists skip items at or above minid and are paged
 * by AssessmentTaskController.page.
 */
package com.draroren.xqjyt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Stand-in for the Mywork controller: a teacher's own work items (myworks) in the categories of mywork_classes. */
final class MyworkController {
    private MyworkController() {
    }

    static void register(StandIn s) {
        s.route("Mywork/MyworkClassList", req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            return StandIn.obj("status", "success", "data", s.table("mywork_classes"));
        });

        s.route("Mywork/MyworkList", req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : s.where("myworks", "uid", req.p("teacherid"))) {
                if (!req.has("minid") || o.get("id").getAsInt() < Integer.parseInt(req.p("minid"))) {
                    long time = o.get("add_time").getAsLong();
                    rows.add(StandIn.obj("id", o.get("id").getAsString(), "mywork_name", o.get("mywork_name"),
                            "add_time", String.valueOf(time), "introduction", o.get("content"),
                            "class_name", className(s, o), "mywork_date",
                            new SimpleDateFormat("yyyy-MM-dd").format(new Date(time * 1000))));
                }
            }
            return AssessmentTaskController.page(rows);
        });

        s.route("Mywork/Mywork_detail", req -> {
            JsonObject o = own(s, req, req.p("mywork_id"));
            if (o == null) {
                return StandIn.obj("status", "error", "info", "工作不存在");
            }
            return StandIn.obj("status", "success", "data", StandIn.obj("mywork_name", o.get("mywork_name"),
                    "content", o.get("content"), "class_name", className(s, o), "class_id", o.get("class_id"),
                    "mywork_path", o.get("mywork_path")));
        });

        s.route("Mywork/MyworkDo", req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            if (!req.has("class_id") || !req.has("mywork_name") || !req.has("content")) {
                return StandIn.obj("status", "error", "info", "请填写完整");
            }
            JsonObject o;
            if (req.has("id")) {
                o = own(s, req, req.p("id"));
                if (o == null) {
                    return StandIn.obj("status", "error", "info", "工作不存在");
                }
            } else {
                o = StandIn.obj("id", s.nextId("myworks"), "uid", req.p("teacherid"), "mywork_path", "",
                        "add_time", StandIn.now());
                s.table("myworks").add(o);
            }
            o.addProperty("class_id", req.p("class_id"));
            o.addProperty("mywork_name", req.p("mywork_name"));
            o.addProperty("content", req.p("content"));
            if (req.has("fj_pic")) {
                // "<base64><=(@_@)=><unix seconds>"
                o.addProperty("mywork_path", s.saveBase64(req.p("fj_pic").split("<=\\(@_@\\)=>")[0], "mywork", "jpg"));
            }
            return StandIn.obj("status", "success", "info", "保存成功");
        });

        s.route("Mywork/MyworkDelete", req -> {
            JsonObject o = own(s, req, req.p("id"));
            if (o == null) {
                return StandIn.obj("status", "error", "info", "工作不存在");
            }
            s.table("myworks").remove(o);
            return StandIn.obj("status", "success", "info", "删除成功");
        });
    }

    /** The signed-in teacher's work item with this id, or null. */
    private static JsonObject own(StandIn s, StandIn.Req req, String id) {
        JsonObject o = s.find("myworks", "id", id);
        return s.teacher(req) != null && o != null && o.get("uid").getAsString().equals(req.p("teacherid")) ? o : null;
    }

    private static String className(StandIn s, JsonObject work) {
        JsonObject c = s.find("mywork_classes", "id", work.get("class_id").getAsString());
        return c == null ? "" : c.get("class_name").getAsString();
    }
}
