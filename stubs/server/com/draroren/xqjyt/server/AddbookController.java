package com.draroren.xqjyt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Stand-in for the Addbook controller: the nursery's deans and teachers. */
final class AddbookController {
    private AddbookController() {
    }

    static void register(StandIn s) {
        s.route("Addbook/teacherlist", req -> {
            JsonObject me = s.teacher(req);
            if (me == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            }
            String nursery = s.find("nurseries", "id", me.get("nurseryid").getAsString()).get("nurseryname").getAsString();
            JsonArray deans = new JsonArray();
            JsonArray teachers = new JsonArray();
            for (JsonObject t : s.where("teachers", "nurseryid", me.get("nurseryid").getAsString())) {
                boolean dean = t.get("dean").getAsBoolean();
                String p = dean ? "dean" : "teacher";
                (dean ? deans : teachers).add(StandIn.obj("id", t.get("id").getAsInt(), "nurseryname", nursery,
                        p + "avatar", t.get("teacheravatar").getAsString(), p + "email", t.get("email").getAsString(),
                        p + "name", t.get("teachername").getAsString(), p + "tel", t.get("tel").getAsString(),
                        p + "weixin", t.get("weixin").getAsString(), "usertype", dean ? 1 : 2));
            }
            return StandIn.obj("status", "success", "deaninfo", deans, "teacherinfo", teachers);
        });
    }
}
