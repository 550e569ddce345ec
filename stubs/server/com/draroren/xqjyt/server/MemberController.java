/*
 * Registers three routes that overwrite or read the signed-in teacher's own record in place:
 * profile fields, edits that store any sex other than "1" as 2, and a base64 avatar upload.
 */
package com.draroren.xqjyt.server;

import com.google.gson.JsonObject;

/** Stand-in for the Member controller: a teacher's own profile and avatar (table teachers; sex 1 男, 2 女, sent as 1/0). */
final class MemberController {
    private MemberController() {
    }

    static void register(StandIn s) {
        s.route("Member/MemberInfo", req -> {
            JsonObject t = s.teacher(req);
            if (t == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            return StandIn.obj("status", "success", "data", StandIn.obj("teachername", t.get("teachername"),
                    "teacheravatar", t.get("teacheravatar"), "teachersex", t.get("sex").getAsInt() == 1 ? 1 : 0,
                    "teacherweixin", t.get("weixin"), "teacheremail", t.get("email"),
                    "card_number", t.get("card_number"), "card_type", t.get("card_type")));
        });
        s.route("Member/EditMember", req -> {
            JsonObject t = s.teacher(req);
            if (t == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            t.addProperty("teachername", req.p("name"));
            t.addProperty("sex", "1".equals(req.p("sex")) ? 1 : 2);
            t.addProperty("weixin", req.p("weixin"));
            t.addProperty("email", req.p("email"));
            t.addProperty("card_number", req.p("card_number"));
            t.addProperty("card_type", req.p("card_type"));
            return StandIn.obj("status", "success", "info", "修改成功");
        });
        s.route("Member/EditAvatar", req -> {
            JsonObject t = s.teacher(req);
            if (t == null || !req.has("avatar")) {
                return StandIn.obj("status", "error", "info", t == null ? "请重新登录" : "请选择头像");
            }
            t.addProperty("teacheravatar", s.saveBase64(req.p("avatar"), "avatar", "jpg"));
            return StandIn.obj("status", "success", "info", "头像修改成功", "avatar", t.get("teacheravatar"));
        });
    }
}
