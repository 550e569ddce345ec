package com.draroren.xqjyt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Stand-in for the Attendance controller: a teacher's own attendance records of one day (table teacher_attendance), and the children's (table checkins). */
final class AttendanceController {
    private AttendanceController() {
    }

    static void register(StandIn s) {
        s.route("Attendance/TeacherSomeDay", req -> {
            JsonObject t = s.teacher(req);
            if (t == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            String day = day(Long.parseLong(req.p("time")));
            JsonArray data = new JsonArray();
            for (JsonObject r : s.where("teacher_attendance", "teacherid", t.get("id").getAsString())) {
                if (day.equals(day(r.get("time").getAsLong()))) {
                    data.add(StandIn.obj("name", t.get("teachername"), "time", r.get("time"),
                            "photo", r.get("photo"), "status", r.get("status")));
                }
            }
            return StandIn.obj("status", "success", "data", data);
        });
        // the children's side reads the check-ins of ScancodeController (table checkins, status 1 = arrived)
        s.route("Attendance/ClassListSomeDay", req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            String day = day(Long.parseLong(req.p("time")));
            JsonArray yes = new JsonArray();
            JsonArray no = new JsonArray();
            for (JsonObject c : s.where("children", "classid", req.p("classid"))) {
                JsonObject in = arrival(s, c.get("id").getAsString(), day);
                (in != null ? yes : no).add(StandIn.obj("id", c.get("id"), "name", c.get("childname"),
                        "card_number", in != null ? in.get("card_number") : "0"));
            }
            return StandIn.obj("days", day, "yes_atten", yes, "no_atten", no,
                    "yes_atten_counts", yes.size(), "no_atten_counts", no.size());
        });
        // childid: the day's full set of children signed in by hand ("deleteAll" = none); card reads stay
        s.route("Attendance/AddChildSomeDay", req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            long time = Long.parseLong(req.p("time"));
            String day = day(time);
            List<String> ids = Arrays.asList(req.p("childid").split(","));
            for (JsonObject c : s.where("children", "classid", req.p("classid"))) {
                String id = c.get("id").getAsString();
                JsonObject in = arrival(s, id, day);
                if (in == null && ids.contains(id)) {
                    s.table("checkins").add(ScancodeController.record(s, id, req.p("classid"), "1", "0", time));
                } else if (in != null && !ids.contains(id) && in.get("card_number").getAsString().equals("0")) {
                    s.table("checkins").remove(in);
                }
            }
            return StandIn.obj("status", "success", "info", "提交成功");
        });
        s.route("Attendance/childlist", req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            JsonArray data = new JsonArray();
            for (JsonObject c : s.where("children", "classid", req.p("classid"))) {
                data.add(StandIn.obj("childid", c.get("id").getAsString(), "childname", c.get("childname")));
            }
            return StandIn.obj("status", "success", "data", data);
        });
        // one child's arrivals in the month of time
        s.route("Attendance/Child", req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            String month = day(Long.parseLong(req.p("time"))).substring(0, 7);
            JsonArray data = new JsonArray();
            for (JsonObject r : s.where("checkins", "childid", req.p("childid"))) {
                if (r.get("status").getAsString().equals("1") && r.get("date").getAsString().startsWith(month)) {
                    data.add(StandIn.obj("card_number", r.get("card_number"), "addtime", r.get("addtime"),
                            "temperature", r.get("temperature"), "photo", r.get("photo")));
                }
            }
            return StandIn.obj("status", "success", "days", month, "data", data);
        });
    }

    /** The child's arrival (check-in, status 1) of the day, or null. */
    private static JsonObject arrival(StandIn s, String childId, String day) {
        for (JsonObject r : s.where("checkins", "childid", childId)) {
            if (r.get("status").getAsString().equals("1") && r.get("date").getAsString().equals(day)) {
                return r;
            }
        }
        return null;
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }
}
