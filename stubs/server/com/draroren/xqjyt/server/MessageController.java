/*
 * Registers Message/msgall, which appends a type 1 record for the class to the records table.
 */
package com.draroren.xqjyt.server;

import com.google.gson.JsonObject;

/** Stand-in for the Message controller: a notice to the whole class becomes a class notice (record type 1). */
final class MessageController {
    private MessageController() {
    }

    static void register(StandIn s) {
        s.route("Message/msgall", req -> {
            JsonObject t = s.teacher(req);
            if (t == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            s.table("records").add(StandIn.obj("id", s.nextId("records"), "typeid", 1,
                    "classid", Integer.parseInt(req.p("classid")), "childid", 0, "teacherid", t.get("id").getAsString(),
                    "caption", req.p("detail"), "addtime", StandIn.now(), "video_path", "",
                    "class_pic_path", "/Uploads/notices/notice.png", "pics", new Object[0]));
            return StandIn.obj("status", "success", "info", "通知已发送");
        });
    }
}
