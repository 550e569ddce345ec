package com.draroren.xqjyt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Activity controller: the nursery's activities, newest first, and signing up for one. */
final class ActivityController {
    private ActivityController() {
    }

    static void register(StandIn s) {
        StandIn.Route list = req -> {
            JsonObject t = s.teacher(req);
            if (t == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            JsonArray blogs = new JsonArray();
            for (JsonObject a : page(s.where("activities", "nurseryid", req.p("nurseryid")), req.p("id"), 10)) {
                JsonObject blog = a.deepCopy();
                blog.addProperty("cnt", signUp(s, a.get("id").getAsString(), t) != null ? 1 : 0);
                blogs.add(blog);
            }
            return StandIn.obj("status", "success", "data", StandIn.obj("blogs", blogs));
        };
        s.route("Activity/activitylist", list);
        s.route("Activity/activitylistloadmore", list);
        s.route("Activity/baoming", req -> {
            JsonObject t = s.teacher(req);
            JsonObject a = s.find("activities", "id", req.p("id"));
            if (t == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            } else if (a == null || a.get("is_baoming").getAsInt() != 1) {
                return StandIn.obj("status", "error", "info", "该活动不能报名");
            } else if (signUp(s, req.p("id"), t) != null) {
                return StandIn.obj("status", "error", "info", "您已报过名了");
            }
            s.table("activity_signups").add(StandIn.obj("activityid", a.get("id"), "tid", req.p("tid"), "phone", req.p("phone")));
            return StandIn.obj("status", "success", "info", "报名成功");
        });
    }

    private static JsonObject signUp(StandIn s, String activityId, JsonObject teacher) {
        for (JsonObject o : s.where("activity_signups", "activityid", activityId)) {
            if (o.get("tid").getAsString().equals(teacher.get("id").getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** Up to size rows, highest id first, below the id "before" when one is given. */
    static List<JsonObject> page(List<JsonObject> rows, String before, int size) {
        rows.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            if (out.size() < size && (before.isEmpty() || o.get("id").getAsInt() < Integer.parseInt(before))) {
                out.add(o);
            }
        }
        return out;
    }
}
