package com.draroren.xqjyt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AssessmentTask controller: assessment tasks of the nursery (assess_tasks), their
 * index tree (assess_indexes, parent 0 = top level), scores given per task, index and teacher
 * (assess_scores) and the teachers' attachments (assess_attachments).
 */
final class AssessmentTaskController {
    private static final int PAGE = 10;

    private AssessmentTaskController() {
    }

    static void register(StandIn s) {
        StandIn.Route tasks = req -> {
            JsonObject t = s.teacher(req);
            if (t == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : s.where("assess_tasks", "nurseryid", t.get("nurseryid").getAsString())) {
                if (!req.has("minid") || o.get("id").getAsInt() < Integer.parseInt(req.p("minid"))) {
                    rows.add(o);
                }
            }
            return page(rows);
        };
        s.route("AssessmentTask/TaskList", tasks);
        s.route("AssessmentTask/TaskListMore", tasks);

        s.route("AssessmentTask/jxkh_list", req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            JsonArray data = new JsonArray();
            for (JsonObject o : s.where("assess_indexes", "parent", req.p("parent"))) {
                if (o.get("assessid").getAsString().equals(req.p("assessid"))) {
                    data.add(o);
                }
            }
            return StandIn.obj("status", "success", "data", data, "assessid", req.p("assessid"), "taskid", req.p("taskid"));
        });

        s.route("AssessmentTask/jxkh_info", req -> {
            JsonObject t = s.teacher(req);
            if (t == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            JsonArray data = new JsonArray();
            for (JsonObject o : s.where("teachers", "nurseryid", t.get("nurseryid").getAsString())) {
                JsonObject score = score(s, req.p("taskid"), req.p("zbid"), o.get("id").getAsString());
                data.add(StandIn.obj("id", o.get("id"), "teachername", o.get("teachername"),
                        "teacherscore", score == null ? "" : score.get("score").getAsString()));
            }
            return StandIn.obj("status", "success", "data", data);
        });

        s.route("AssessmentTask/pingfen", req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            String[] ids = req.p("touid").split(",", -1);
            String[] scores = req.p("score").split(",", -1);
            String[] names = req.p("tname").split(",", -1);
            if (req.p("touid").isEmpty() || ids.length != scores.length || ids.length != names.length) {
                return StandIn.obj("status", "error", "info", "评分数据有误");
            }
            for (int i = 0; i < ids.length; i++) {
                JsonObject score = score(s, req.p("taskid"), req.p("zbid"), ids[i]);
                if (score == null) {
                    score = StandIn.obj("taskid", req.p("taskid"), "zbid", req.p("zbid"), "touid", ids[i]);
                    s.table("assess_scores").add(score);
                }
                score.addProperty("score", scores[i]);
                score.addProperty("tname", names[i]);
                score.addProperty("by", req.p("teacherid"));
            }
            return StandIn.obj("status", "success", "info", "评分成功");
        });

        s.route("AssessmentTask/teacher_fj", req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            JsonArray data = new JsonArray();
            for (JsonObject o : s.where("assess_attachments", "fj_uid", req.p("tid"))) {
                if (o.get("fj_taskid").getAsString().equals(req.p("taskid"))
                        && o.get("fj_zbid").getAsString().equals(req.p("zbid"))) {
                    data.add(o);
                }
            }
            return StandIn.obj("status", "success", "data", data);
        });

        s.route("AssessmentTask/Delete_fj", req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            JsonObject fj = s.find("assess_attachments", "id", req.p("fj_id"));
            if (fj == null || !fj.get("fj_uid").getAsString().equals(req.p("teacherid"))) {
                return StandIn.obj("status", "error", "info", "附件不存在");
            }
            s.table("assess_attachments").remove(fj);
            return StandIn.obj("status", "success", "info", "删除成功");
        });

        s.route("AssessmentTask/jxkh_upload_fj", req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            if (!req.has("fj_name") || !req.has("fj_pic")) {
                return StandIn.obj("status", "error", "info", "请填写标题并选择图片");
            }
            String path = s.saveBase64(req.p("fj_pic"), "jxkh", "jpg");
            s.table("assess_attachments").add(StandIn.obj("id", s.nextId("assess_attachments"),
                    "fj_taskid", Integer.parseInt(req.p("taskid")), "fj_zbid", Integer.parseInt(req.p("zbid")),
                    "fj_uid", Integer.parseInt(req.p("teacherid")), "fj_time", StandIn.now(),
                    "fj_name", req.p("fj_name"), "fj_url", "http://kinder-app.example" + path));
            return StandIn.obj("status", "success", "info", "上传成功");
        });
    }

    /** Newest first, one page; no "data" once nothing is left. */
    static JsonObject page(List<JsonObject> rows) {
        rows.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        JsonObject reply = StandIn.obj("status", "success");
        if (!rows.isEmpty()) {
            JsonArray data = new JsonArray();
            for (JsonObject o : rows.subList(0, Math.min(PAGE, rows.size()))) {
                data.add(o);
            }
            reply.add("data", data);
        }
        return reply;
    }

    private static JsonObject score(StandIn s, String taskId, String zbId, String teacherId) {
        for (JsonElement e : s.table("assess_scores")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("taskid").getAsString().equals(taskId) && o.get("zbid").getAsString().equals(zbId)
                    && o.get("touid").getAsString().equals(teacherId)) {
                return o;
            }
        }
        return null;
    }
}
