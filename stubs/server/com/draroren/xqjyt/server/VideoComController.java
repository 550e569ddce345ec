package com.draroren.xqjyt.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/** Stand-in for the VideoCom controller: questions asked under a video, or anywhere (table questions). */
final class VideoComController {
    private VideoComController() {
    }

    static void register(StandIn s) {
        s.route("VideoCom/addComment", req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            if (!req.has("content") || !req.has("question_class")) {
                return StandIn.obj("status", "error", "info", "请填写提问内容和分类");
            }
            int id = s.nextId("questions");
            String page = "<html><body><h3>" + req.p("content") + "</h3></body></html>";
            JsonObject q = StandIn.obj("id", id, "mid", req.p("mid"), "parentsname", req.p("teachername"),
                    "parentsavatar", req.p("teacheravatar"), "question_class", req.p("question_class"),
                    "news_id", req.has("news_id") ? req.p("news_id") : "0", "answer_uid", req.p("answer_uid"),
                    "answer_name", "null", "title", req.p("content"), "date", StandIn.now(),
                    "pic_path", req.has("pic") ? s.saveBase64(req.p("pic"), "question", "jpg") : "",
                    "file_path", req.has("audio") ? s.saveBase64(req.p("audio"), "voice", "mp3") : "",
                    "url", "http://kindergarten.example" + s.saveFile(page.getBytes(StandardCharsets.UTF_8), "question", "html"));
            s.table("questions").add(q);
            return StandIn.obj("status", "success", "info", "提问成功");
        });
        StandIn.Route list = req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            return StandIn.obj("status", "success", "data", VideoController.page(s.where("questions", "news_id", req.p("videoid")), req.p("min_id")));
        };
        s.route("VideoCom/listComment", list);
        s.route("VideoCom/moreComment", list);
    }
}
