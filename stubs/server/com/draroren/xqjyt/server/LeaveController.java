package com.draroren.xqjyt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the Leave controller: leave types (table leave_types), the teachers' own requests
 * (leaves) and the children's requests their class teachers approve (child_leaves).
 * apply_status: 1 pending, 2 approved, 3 rejected, 4 revoked; sick_status 1 once the leave is ended.
 */
final class LeaveController {
    private LeaveController() {
    }

    static void register(StandIn s) {
        s.route("Leave/typelist", req -> {
            JsonArray data = new JsonArray();
            for (JsonElement t : s.table("leave_types")) {
                data.add(StandIn.obj("id", t.getAsJsonObject().get("id"), "name", t.getAsJsonObject().get("name")));
            }
            return StandIn.obj("status", "success", "data", data);
        });
        s.route("Leave/leavelist", req -> {
            JsonObject t = s.teacher(req);
            if (t == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            JsonArray data = new JsonArray();
            for (JsonObject l : s.where("leaves", "teacherid", t.get("id").getAsString())) {
                if (month(l.get("apply_time").getAsLong()).equals(month(Long.parseLong(req.p("month"))))) {
                    JsonObject type = s.find("leave_types", "id", l.get("typeid").getAsString());
                    data.add(StandIn.obj("id", l.get("id"), "type_name", type.get("name"), "type_bgcolor", type.get("bgcolor"),
                            "apply_status", l.get("apply_status"), "teachername", t.get("teachername"), "apply_time", l.get("apply_time")));
                }
            }
            return StandIn.obj("status", "success", "data", data);
        });
        s.route("Leave/leave_detail", req -> {
            JsonObject t = s.teacher(req);
            JsonObject l = t == null ? null : s.find("leaves", "id", req.p("leave_id"));
            if (l == null || !l.get("teacherid").equals(t.get("id"))) {
                return StandIn.obj("status", "error", "info", "请假不存在");
            }
            JsonObject type = s.find("leave_types", "id", l.get("typeid").getAsString());
            return StandIn.obj("status", "success", "type_name", type.get("name"), "type_bgcolor", type.get("bgcolor"),
                    "teacher_name", t.get("teachername"), "sick_status", l.get("sick_status"), "apply_status", l.get("apply_status"),
                    "start_time", l.get("start_time"), "end_time", l.get("end_time"), "leave_content", l.get("content"));
        });
        s.route("Leave/addleave", req -> {
            JsonObject t = s.teacher(req);
            if (t == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            if (s.find("leave_types", "id", req.p("typeid")) == null) {
                return StandIn.obj("status", "error", "info", "请假类型不存在");
            }
            s.table("leaves").add(StandIn.obj("id", String.valueOf(s.nextId("leaves")), "teacherid", t.get("id").getAsString(),
                    "typeid", req.p("typeid"), "apply_time", StandIn.now(), "start_time", Long.parseLong(req.p("start_time")),
                    "end_time", Long.parseLong(req.p("end_time")), "content", req.p("content"), "apply_status", "1", "sick_status", "0"));
            return StandIn.obj("status", "success", "info", "提交成功");
        });
        s.route("Leave/revoke_leave", req -> change(s, req, "leaves", "apply_status", "1", "apply_status", "4", "已撤销"));
        s.route("Leave/update_sick_status", req -> change(s, req, "leaves", "apply_status", "2", "sick_status", "1", "已销假"));
        s.route("Leave/approve_list", req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            JsonArray data = new JsonArray();
            for (JsonObject c : s.where("children", "classid", req.p("classid"))) {
                for (JsonObject l : s.where("child_leaves", "childid", c.get("id").getAsString())) {
                    if (month(l.get("applytime").getAsLong()).equals(month(Long.parseLong(req.p("month"))))) {
                        JsonObject type = s.find("leave_types", "id", l.get("typeid").getAsString());
                        data.add(StandIn.obj("id", l.get("id"), "typename", type.get("name"), "type_bgcolor", type.get("bgcolor"),
                                "apply_status", l.get("apply_status"), "childname", c.get("childname"), "applytime", l.get("applytime")));
                    }
                }
            }
            return StandIn.obj("status", "success", "data", data);
        });
        s.route("Leave/approve_detail", req -> {
            JsonObject l = s.teacher(req) == null ? null : s.find("child_leaves", "id", req.p("leave_id"));
            if (l == null) {
                return StandIn.obj("status", "error", "info", "请假不存在");
            }
            JsonObject type = s.find("leave_types", "id", l.get("typeid").getAsString());
            JsonObject child = s.find("children", "id", l.get("childid").getAsString());
            return StandIn.obj("status", "success", "typename", type.get("name"), "type_bgcolor", type.get("bgcolor"),
                    "childname", child.get("childname"), "apply_status", l.get("apply_status"),
                    "starttime", l.get("starttime"), "endtime", l.get("endtime"), "content", l.get("content"));
        });
        s.route("Leave/update_approve_status", req ->
                change(s, req, "child_leaves", "apply_status", "1", "apply_status", req.p("apply_status"), "审批成功"));
    }

    /** Sets a request's field when another field (or the same) holds the expected value; the teacher's own for table leaves. */
    private static Object change(StandIn s, StandIn.Req req, String table, String whenField, String whenValue,
                                 String field, String value, String info) {
        JsonObject t = s.teacher(req);
        JsonObject l = t == null ? null : s.find(table, "id", req.p("leave_id"));
        if (l == null || table.equals("leaves") && !l.get("teacherid").equals(t.get("id"))
                || !l.get(whenField).getAsString().equals(whenValue)) {
            return StandIn.obj("status", "error", "info", "操作失败");
        }
        l.addProperty(field, value);
        return StandIn.obj("status", "success", "info", info);
    }

    private static String month(long seconds) {
        return new SimpleDateFormat("yyyy-MM").format(new Date(seconds * 1000));
    }
}
