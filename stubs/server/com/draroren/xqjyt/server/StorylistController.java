package com.draroren.xqjyt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Stand-in for the Storylist controller: the class's stories, newest first, and deleting one. */
final class StorylistController {
    private StorylistController() {
    }

    static void register(StandIn s) {
        StandIn.Route list = req -> {
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录", "data", new JsonObject());
            }
            JsonArray blogs = new JsonArray();
            for (JsonObject story : ActivityController.page(s.where("stories", "classid", req.p("classid")), req.p("id"), 10)) {
                blogs.add(story);
            }
            // no "blogs" when there are none: the app reads that as the end of the list
            return StandIn.obj("status", "success", "data", blogs.size() == 0 ? new JsonObject() : StandIn.obj("blogs", blogs));
        };
        s.route("Storylist/storylist", list);
        s.route("Storylist/storylistloadmore", list);
        s.route("Storylist/deletestory", req -> {
            JsonObject story = s.find("stories", "id", req.p("id"));
            if (s.teacher(req) == null) {
                return StandIn.obj("status", "error", "info", "请重新登录");
            } else if (story == null || !story.get("classid").getAsString().equals(req.p("classid"))) {
                return StandIn.obj("status", "error", "info", "故事不存在");
            }
            s.table("stories").remove(story);
            return StandIn.obj("status", "success", "info", "删除成功");
        });
    }
}
