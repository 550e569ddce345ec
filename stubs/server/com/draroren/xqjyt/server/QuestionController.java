/*
 * Registers category, list and expert routes. One shared list route filters by mid for routes
 * starting with "Question/my", and otherwise by an optional question_class, then pages with
 * VideoController.page from question_id.
 */
package com.draroren.xqjyt.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Question controller: question categories, question lists (all, by category, mine) and experts. */
final class QuestionController {
    private QuestionController() {
    }

    static void register(StandIn s) {
        s.route("Question/question_class", req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            return StandIn.obj("status", "success", "question_class", s.table("question_classes"));
        });
        StandIn.Route list = req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.table("questions")) {
                JsonObject q = e.getAsJsonObject();
                boolean mine = req.route.startsWith("Question/my");
                if (mine ? q.get("mid").getAsString().equals(req.p("teacherid"))
                        : !req.has("question_class") || q.get("question_class").getAsString().equals(req.p("question_class"))) {
                    rows.add(q);
                }
            }
            return StandIn.obj("status", "success", "data", VideoController.page(rows, req.p("question_id")),
                    "expert", s.table("experts"));
        };
        s.route("Question/questionlist", list);
        s.route("Question/questionloadmore", list);
        s.route("Question/myquestionlist", list);
        s.route("Question/myquestionloadmore", list);
        s.route("Question/expertinfo", req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            return StandIn.obj("status", "success", "data", s.find("experts", "id", req.p("expertid")));
        });
    }
}
