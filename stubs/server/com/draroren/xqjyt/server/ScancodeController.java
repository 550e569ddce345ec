package com.draroren.xqjyt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Stand-in for the Scancode controller: the class's children with today's check-in and check-out state. */
final class ScancodeController {
    private ScancodeController() {
    }

    static void register(StandIn s) {
        StandIn.Route children = req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            JsonArray array = new JsonArray();
            for (JsonObject c : s.where("children", "classid", req.p("classid"))) {
                String id = c.get("id").getAsString();
                array.add(StandIn.obj("id", id, "childname", c.get("childname"),
                        "is_come", checked(s, id, "1") ? "已签到" : "未签到",
                        "is_go", checked(s, id, "2") ? "已签退" : "未签退",
                        "childavatar", c.get("childavatar")));
            }
            return StandIn.obj("status", "success", "array", array);
        };
        s.route("Scancode/childlist", children);
        s.route("Scancode/childlist_822", children);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Whether the child has today's check-in (status 1) or check-out (status 2). */
    static boolean checked(StandIn s, String childId, String status) {
        for (JsonElement e : s.table("checkins")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("childid").getAsString().equals(childId) && o.get("date").getAsString().equals(today())
                    && o.get("status").getAsString().equals(status)) {
                return true;
            }
        }
        return false;
    }
}
