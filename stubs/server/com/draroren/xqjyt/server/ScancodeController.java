/*
 * Registers routes over the checkins table. The child list marks each child of a class by whether
 * today has a status 1 or 2 record. Attendance adds a record unless checked already finds one, and
 * cancel removes all of today's matching records. The parents list joins children to parents by
 * childid. record, day and today are static and package-visible so other classes can build and
 * read the same records, and dates use the JVM's default time zone.
 */
package com.draroren.xqjyt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Stand-in for the Scancode controller: the class's children with today's check-in and check-out state, the taps that change it, and their parents. */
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
        // the address book: the parents of the class's children
        s.route("Scancode/parentslist", req -> {
            JsonObject t = s.teacher(req);
            if (t == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            JsonObject clazz = s.find("classes", "id", req.p("classid"));
            JsonArray array = new JsonArray();
            for (JsonObject c : s.where("children", "classid", req.p("classid"))) {
                for (JsonObject p : s.where("parents", "childid", c.get("id").getAsString())) {
                    array.add(StandIn.obj("teacherid", t.get("id").getAsInt(), "parentsid", p.get("id").getAsInt(),
                            "childid", c.get("id").getAsInt(), "childname", c.get("childname"), "lastaction", p.get("lastaction"),
                            "parentsavatar", p.get("parentsavatar"), "class_name", clazz.get("classname"),
                            "parentstel", p.get("parentstel"), "parentsemail", p.get("parentsemail"),
                            "parentsname", p.get("parentsname"), "parentssex", p.get("parentssex")));
                }
            }
            return StandIn.obj("status", "success", "array", array);
        });
        // a tap on the grid: status 1 signs the child in, 2 signs it out, today, by the teacher (card "0")
        s.route("Scancode/attendance_822", req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            String id = req.p("childid");
            String status = req.p("attenstatus");
            if (checked(s, id, status)) {
                return StandIn.obj("status", "error", "info", "1".equals(status) ? "该幼儿今天已签到" : "该幼儿今天已签退");
            }
            s.table("checkins").add(record(s, id, req.p("classid"), status, "0", StandIn.now()));
            return StandIn.obj("status", "success", "info", "1".equals(status) ? "签到成功" : "签退成功");
        });
        s.route("Scancode/cancelattendance_822", req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            boolean removed = false;
            for (java.util.Iterator<JsonElement> it = s.table("checkins").iterator(); it.hasNext(); ) {
                JsonObject o = it.next().getAsJsonObject();
                if (o.get("childid").getAsString().equals(req.p("childid")) && o.get("date").getAsString().equals(today())
                        && o.get("status").getAsString().equals(req.p("attenstatus"))) {
                    it.remove();
                    removed = true;
                }
            }
            return removed ? StandIn.obj("status", "success", "info", "已取消")
                    : StandIn.obj("status", "error", "info", "没有可取消的记录");
        });
    }

    /** One check-in (status 1) or check-out (status 2) of the table "checkins", which the Attendance routes read too. */
    static JsonObject record(StandIn s, String childId, String classId, String status, String card, long time) {
        return StandIn.obj("id", s.nextId("checkins"), "childid", childId, "classid", classId, "status", status,
                "card_number", card, "addtime", time, "date", day(time), "temperature", "", "photo", "");
    }

    static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    static String today() {
        return day(StandIn.now());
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
