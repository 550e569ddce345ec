package com.draroren.xqjyt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Stand-in for the Health controller: children's temperatures (table health_temps) and heights and weights (health_hw). */
final class HealthController {
    private HealthController() {
    }

    static void register(StandIn s) {
        s.route("Health/GetClazzChildrenList", req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            JsonArray data = new JsonArray();
            for (JsonObject c : s.where("children", "classid", req.p("classid"))) {
                String id = c.get("id").getAsString();
                JsonObject temp = last(s, "health_temps", id);
                JsonObject hw = last(s, "health_hw", id);
                data.add(StandIn.obj("childid", id, "childname", c.get("childname"), "childavatar", c.get("childavatar"),
                        "lastTempMeasureTime", temp == null ? "0" : temp.get("time").getAsString(),
                        "lastTemp", temp == null ? "" : temp.get("temp").getAsString(),
                        "lastHWMeasureTime", hw == null ? "0" : hw.get("time").getAsString(),
                        "lastHeight", hw == null ? "" : hw.get("height").getAsString(),
                        "lastWeight", hw == null ? "" : hw.get("weight").getAsString()));
            }
            return StandIn.obj("status", "success", "data", data);
        });
        s.route("Health/AddChildTemp", req -> add(s, req, "health_temps",
                StandIn.obj("childid", req.p("childid"), "temp", req.p("temp"), "time", Long.parseLong(req.p("time")))));
        s.route("Health/AddChildHW", req -> add(s, req, "health_hw", StandIn.obj("childid", req.p("childid"),
                "height", req.p("height"), "weight", req.p("weight"), "time", Long.parseLong(req.p("time")))));
    }

    private static Object add(StandIn s, StandIn.Req req, String table, JsonObject reading) {
        if (s.teacher(req) == null || s.find("children", "id", req.p("childid")) == null) {
            return StandIn.obj("status", "error", "info", "保存失败");
        }
        s.table(table).add(reading);
        return StandIn.obj("status", "success", "info", "保存成功");
    }

    /** The child's latest reading in the table, or null. */
    private static JsonObject last(StandIn s, String table, String childId) {
        JsonObject last = null;
        for (JsonObject r : s.where(table, "childid", childId)) {
            if (last == null || r.get("time").getAsLong() >= last.get("time").getAsLong()) {
                last = r;
            }
        }
        return last;
    }
}
