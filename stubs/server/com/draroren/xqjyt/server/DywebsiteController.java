package com.draroren.xqjyt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Stand-in for the Dywebsite controller: the school website's categories and each one's articles, newest first. */
final class DywebsiteController {
    private DywebsiteController() {
    }

    static void register(StandIn s) {
        s.route("Dywebsite/type_list", req -> s.table("website_types").size() == 0
                ? StandIn.obj("status", "0", "info", "暂无分类")
                : StandIn.obj("status", "1", "data", s.table("website_types")));
        s.route("Dywebsite/website_list", req -> {
            JsonArray data = new JsonArray();
            for (JsonObject w : ActivityController.page(s.where("websites", "typeid", req.p("typeid")), req.p("minid"),
                    req.has("size") ? Integer.parseInt(req.p("size")) : 20)) {
                data.add(w);
            }
            return data.size() == 0 ? StandIn.obj("status", "0", "info", "暂无数据") : StandIn.obj("status", "1", "data", data);
        });
    }
}
