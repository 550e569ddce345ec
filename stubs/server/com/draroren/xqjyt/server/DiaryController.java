package com.draroren.xqjyt.server;

import com.google.gson.JsonObject;

/**
 * Stand-in for the Diary controller: a text record (diaryrelease) or a voice record (classaudio, an
 * MP3 in base64, stored under the record's audio_path) of a child, or of the class without childid.
 */
final class DiaryController {

    private DiaryController() {
    }

    static void register(StandIn s) {
        s.route("Diary/diaryrelease", req -> release(s, req));
        s.route("Diary/classaudio", req -> {
            if (!req.has("classaudio")) {
                return DynamicController.fail("没有录音");
            }
            return release(s, req);
        });
    }

    private static JsonObject release(StandIn s, StandIn.Req req) {
        JsonObject t = s.teacher(req);
        if (t == null) {
            return DynamicController.fail("请重新登录");
        }
        JsonObject r = DynamicController.add(s, req, t, StandIn.now());
        if (req.has("classaudio")) {
            r.addProperty("audio_path", s.saveBase64(req.p("classaudio"), "audio", "mp3"));
        }
        return StandIn.obj("status", "success", "info", "发布成功");
    }
}
