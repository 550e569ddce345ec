/*
 * Registers Login/login, which matches a teacher by tel and password and returns nursery and class
 * details, and Login/appmodule, which returns the modules table to a signed-in teacher.
 */
package com.draroren.xqjyt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Stand-in for the Login controller: login by phone and password, and the nursery's home modules. */
final class LoginController {
    private LoginController() {
    }

    static void register(StandIn s) {
        s.route("Login/login", req -> {
            JsonObject t = s.find("teachers", "tel", req.p("teacheremail"));
            if (t == null || !t.get("password").getAsString().equals(req.p("teacherpwd"))) {
                return StandIn.obj("status", "error", "info", "用户名或密码错误");
            }
            JsonObject nursery = s.find("nurseries", "id", t.get("nurseryid").getAsString());
            JsonArray classes = new JsonArray();
            for (JsonElement id : t.getAsJsonArray("classids")) {
                JsonObject c = s.find("classes", "id", id.getAsString());
                classes.add(StandIn.obj("id", c.get("id"), "classname", c.get("classname"), "classtype", c.get("classtype")));
            }
            return StandIn.obj("status", "success", "info", "登录成功", "id", t.get("id"),
                    "token", "token-" + t.get("id").getAsString(), "teachername", t.get("teachername"),
                    "teacheravatar", t.get("teacheravatar"), "jobname", t.get("jobname"),
                    "nurseryid", t.get("nurseryid"), "nurseryname", nursery.get("nurseryname"),
                    "index_logo", nursery.get("index_logo"), "classid", classes);
        });
        s.route("Login/appmodule", req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "0", "info", "请重新登录");
            }
            return StandIn.obj("status", "1", "data", s.table("modules"));
        });
    }
}
