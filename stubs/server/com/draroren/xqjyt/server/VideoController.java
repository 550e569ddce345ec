package com.draroren.xqjyt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Stand-in for the Video controller: the parents' school video categories and their videos (tables video_classes, videos). */
final class VideoController {
    private VideoController() {
    }

    static void register(StandIn s) {
        s.route("Video/videoclasslist", req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            return StandIn.obj("status", "success", "data", s.table("video_classes"));
        });
        StandIn.Route list = req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            return StandIn.obj("status", "success", "data", page(s.where("videos", "class_id", req.p("class_id")), req.p("video_id")));
        };
        s.route("Video/videodatalist", list);
        s.route("Video/videodatalistmore", list);
    }

    /** Ten rows, newest first, below the given id when there is one. */
    static JsonArray page(Iterable<JsonObject> rows, String belowId) {
        java.util.List<JsonObject> sorted = new java.util.ArrayList<>();
        for (JsonObject o : rows) {
            if (belowId.isEmpty() || o.get("id").getAsInt() < Integer.parseInt(belowId)) {
                sorted.add(o);
            }
        }
        sorted.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        JsonArray out = new JsonArray();
        for (JsonElement e : sorted.subList(0, Math.min(10, sorted.size()))) {
            out.add(e);
        }
        return out;
    }
}
