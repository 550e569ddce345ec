/*
 * Registers Person/modifypassword, which replaces the password after matching the old one.
 */
package com.draroren.xqjyt.server;

import com.google.gson.JsonObject;

/** Stand-in for the Person controller: changing the teacher's password. */
final class PersonController {
    private PersonController() {
    }

    static void register(StandIn s) {
        s.route("Person/modifypassword", req -> {
            JsonObject t = s.teacher(req);
            if (t == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            if (!t.get("password").getAsString().equals(req.p("oldpass"))) {
                return StandIn.obj("status", "error", "info", "原密码错误");
            }
            t.addProperty("password", req.p("newpass"));
            return StandIn.obj("status", "success", "info", "密码修改成功，请重新登录");
        });
    }
}
