package com.draroren.xqjyt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Stand-in for the Attendance controller: a teacher's own attendance records of one day (table teacher_attendance). */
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
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }
}
