package com.draroren.xqjyt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Dynamic controller: growth records of children and of the class, with their
 * pictures, likes and comments. Table "records": id, typeid, classid, childid (0 = a class record),
 * teacherid, caption, addtime, video_path, class_pic_path, pics [{id, pic_path, picwidth, picheight}].
 * Tables "record_likes" (id, dynamicid, teacherid) and "record_comments" (id, dynamicid, teacherid,
 * content). Lists are newest first, pages of 10. Table "record_labels" (id, class_name): the labels a
 * class record is filed under; a record's class_pic_path is its type's label picture.
 */
final class DynamicController {
    static final int PAGE = 10;

    private DynamicController() {
    }

    static void register(StandIn s) {
        s.route("Dynamic/DynamicList", req -> list(s, req, Integer.MAX_VALUE));
        s.route("Dynamic/DynamicListMore", req -> list(s, req, Integer.parseInt(req.p("minid"))));
        s.route("Dynamic/DynamicClassList", req -> {
            if (s.teacher(req) == null) {
                return fail("请重新登录");
            }
            JsonArray data = new JsonArray();
            for (JsonElement l : s.table("record_labels")) {
                data.add(StandIn.obj("id", l.getAsJsonObject().get("id").getAsInt(), "class_name",
                        l.getAsJsonObject().get("class_name").getAsString(), "pic_path", labelPic(l.getAsJsonObject().get("id").getAsString())));
            }
            return StandIn.obj("status", "success", "info", "", "data", data);
        });
        // One picture per request: the pictures of one post share its diary and time (allpic
        // "<base64><=(@_@)=><seconds>"); a video post carries video_path and video_pic (base64).
        s.route("Dynamic/DynamicAdd", req -> {
            JsonObject t = s.teacher(req);
            if (t == null) {
                return fail("请重新登录");
            }
            String[] pic = req.p("allpic").split("<=\\(@_@\\)=>");
            long time = pic.length > 1 ? Long.parseLong(pic[1].trim()) : StandIn.now();
            JsonObject r = null;
            for (JsonObject o : s.where("records", "addtime", "" + time)) {
                if (req.has("allpic") && o.get("teacherid").getAsString().equals(t.get("id").getAsString())
                        && o.get("caption").getAsString().equals(req.p("diary")) && o.get("video_path").getAsString().isEmpty()) {
                    r = o;
                }
            }
            if (r == null) {
                r = add(s, req, t, time);
            }
            if (req.has("video_path")) {
                r.addProperty("video_path", s.saveBase64(req.p("video_path"), "video", "mp4"));
            }
            String image = req.has("video_pic") ? req.p("video_pic") : req.has("allpic") ? pic[0] : null;
            if (image != null) {
                byte[] data = java.util.Base64.getMimeDecoder().decode(image);
                java.awt.image.BufferedImage size = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data));
                JsonArray pics = r.getAsJsonArray("pics");
                pics.add(StandIn.obj("id", "" + (r.get("id").getAsInt() * 100 + pics.size() + 1), "pic_path", s.saveFile(data, "records", "jpg"),
                        "picwidth", size.getWidth(), "picheight", size.getHeight()));
            }
            return StandIn.obj("status", "success", "info", "发布成功");
        });
        s.route("Dynamic/DynamicDelete", req -> {
            JsonObject t = s.teacher(req);
            JsonObject r = s.find("records", "id", req.p("dynamicid"));
            if (t == null || r == null || !r.get("teacherid").getAsString().equals(t.get("id").getAsString())) {
                return fail(t == null ? "请重新登录" : "只能删除自己的记录");
            }
            s.table("records").remove(r);
            remove(s.table("record_likes"), "dynamicid", r.get("id").getAsString());
            remove(s.table("record_comments"), "dynamicid", r.get("id").getAsString());
            return StandIn.obj("status", "success", "info", "删除成功");
        });
        s.route("Dynamic/DynamicDeletePic", req -> {
            JsonObject t = s.teacher(req);
            JsonObject r = s.find("records", "id", req.p("dynamicid"));
            if (t == null || r == null || !r.get("teacherid").getAsString().equals(t.get("id").getAsString())) {
                return fail(t == null ? "请重新登录" : "只能删除自己的图片");
            }
            for (String picId : req.p("picid").split(",")) {
                remove(r.getAsJsonArray("pics"), "id", picId);
            }
            return StandIn.obj("status", "success", "info", "删除成功");
        });
        s.route("Dynamic/dynamiclikes", req -> {
            JsonObject t = s.teacher(req);
            JsonObject r = s.find("records", "id", req.p("dynamicid"));
            if (t == null || r == null) {
                return fail(t == null ? "请重新登录" : "记录不存在");
            }
            JsonObject like = null;
            for (JsonObject l : s.where("record_likes", "dynamicid", req.p("dynamicid"))) {
                if (l.get("teacherid").getAsString().equals(t.get("id").getAsString())) {
                    like = l;
                }
            }
            if (like != null) {
                s.table("record_likes").remove(like);
                return StandIn.obj("status", "success", "info", "已取消");
            }
            s.table("record_likes").add(StandIn.obj("id", s.nextId("record_likes"), "dynamicid", r.get("id").getAsInt(),
                    "teacherid", t.get("id").getAsString()));
            return StandIn.obj("status", "success", "info", "点赞成功");
        });
        s.route("Dynamic/dynamic_comment", req -> {
            JsonObject t = s.teacher(req);
            if (t == null) {
                return fail("请重新登录");
            }
            if (req.has("comment_id")) {
                JsonObject c = s.find("record_comments", "id", req.p("comment_id"));
                if (c == null || !c.get("teacherid").getAsString().equals(t.get("id").getAsString())) {
                    return fail("只能删除自己的评论");
                }
                s.table("record_comments").remove(c);
                return StandIn.obj("status", "success", "info", "删除成功");
            }
            if (s.find("records", "id", req.p("dynamicid")) == null || !req.has("content")) {
                return fail("评论失败");
            }
            int id = s.nextId("record_comments");
            s.table("record_comments").add(StandIn.obj("id", id, "dynamicid", Integer.parseInt(req.p("dynamicid")),
                    "teacherid", t.get("id").getAsString(), "content", req.p("content")));
            return StandIn.obj("status", "success", "info", "评论成功", "commentid", id);
        });
        s.route("Dynamic/DynamicCommentList", req -> {
            if (s.teacher(req) == null) {
                return fail("请重新登录");
            }
            int after = req.has("minid") ? Integer.parseInt(req.p("minid")) : 0;
            JsonArray page = new JsonArray();
            for (JsonObject c : s.where("record_comments", "dynamicid", req.p("dynamicid"))) {
                if (c.get("id").getAsInt() > after && page.size() < PAGE) {
                    page.add(comment(s, c));
                }
            }
            return StandIn.obj("status", "success", "info", "", "comment_list", page);
        });
    }

    /** A new record of the teacher's class (a child's when childid is given) with the posted text. */
    static JsonObject add(StandIn s, StandIn.Req req, JsonObject t, long time) {
        JsonObject r = StandIn.obj("id", s.nextId("records"), "typeid", req.has("typeid") ? Integer.parseInt(req.p("typeid")) : 4,
                "classid", Integer.parseInt(req.p("classid")), "childid", req.has("childid") ? Integer.parseInt(req.p("childid")) : 0,
                "teacherid", t.get("id").getAsString(), "caption", req.p("diary"), "addtime", time, "video_path", "",
                "pics", new JsonArray());
        r.addProperty("class_pic_path", labelPic(r.get("typeid").getAsString()));
        if (req.has("is_open")) {
            r.addProperty("is_open", Integer.parseInt(req.p("is_open")));
        }
        s.table("records").add(r);
        return r;
    }

    static String labelPic(String typeId) {
        return "/Uploads/records/label" + typeId + ".png";
    }

    static JsonObject fail(String info) {
        return StandIn.obj("status", "error", "info", info);
    }

    private static void remove(JsonArray rows, String key, String value) {
        for (java.util.Iterator<JsonElement> it = rows.iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get(key).getAsString().equals(value)) {
                it.remove();
            }
        }
    }

    /**
     * A page of records older than maxId: the class's, of one type (without one, all but the class
     * notices, type 1) and one child (childid 0 without one).
     */
    private static Object list(StandIn s, StandIn.Req req, int maxId) {
        JsonObject t = s.teacher(req);
        if (t == null) {
            return fail("请重新登录");
        }
        String child = req.has("childid") ? req.p("childid") : "0";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : s.where("records", "classid", req.p("classid"))) {
            if (r.get("childid").getAsString().equals(child) && r.get("id").getAsInt() < maxId
                    && (req.has("typeid") ? r.get("typeid").getAsString().equals(req.p("typeid")) : r.get("typeid").getAsInt() != 1)) {
                rows.add(r);
            }
        }
        rows.sort(Comparator.comparingInt((JsonObject r) -> r.get("id").getAsInt()).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject r : rows.subList(0, Math.min(PAGE, rows.size()))) {
            data.add(item(s, r, t.get("id").getAsString()));
        }
        return StandIn.obj("status", "success", "info", "", "data", data);
    }

    /** A record as the lists read it, seen by teacher me. */
    static JsonObject item(StandIn s, JsonObject r, String me) {
        JsonObject poster = s.find("teachers", "id", r.get("teacherid").getAsString());
        String id = r.get("id").getAsString();
        JsonArray likes = new JsonArray();
        boolean liked = false;
        for (JsonObject l : s.where("record_likes", "dynamicid", id)) {
            JsonObject liker = s.find("teachers", "id", l.get("teacherid").getAsString());
            likes.add(StandIn.obj("likesid", l.get("id").getAsInt(), "likes_type", 1,
                    "username", liker.get("jobname").getAsString(), "userid", liker.get("id").getAsInt()));
            liked |= l.get("teacherid").getAsString().equals(me);
        }
        List<JsonObject> comments = s.where("record_comments", "dynamicid", id);
        JsonArray preview = new JsonArray();
        for (JsonObject c : comments.subList(0, Math.min(3, comments.size()))) {
            preview.add(comment(s, c));
        }
        JsonObject o = StandIn.obj("id", r.get("id").getAsInt(), "caption", r.get("caption").getAsString(),
                "addtime", r.get("addtime").getAsLong(), "username", poster.get("teachername").getAsString(),
                "avatar", poster.get("teacheravatar").getAsString(), "class_pic_path", r.get("class_pic_path").getAsString(),
                "is_likes", liked ? 1 : 0, "comment_nums", comments.size(), "is_delete", poster.get("id").getAsString().equals(me) ? 1 : 0,
                "video_path", r.get("video_path").getAsString(), "typeid", r.get("typeid").getAsInt(),
                "classid", r.get("classid").getAsInt(), "childid", r.get("childid").getAsInt(), "userid", poster.get("id").getAsInt(),
                "likes_list", likes, "comment_list", preview);
        if (r.getAsJsonArray("pics").size() > 0 || !r.get("video_path").getAsString().isEmpty()) {
            o.add("pic_list", r.getAsJsonArray("pics"));
        }
        return o;
    }

    private static JsonObject comment(StandIn s, JsonObject c) {
        return StandIn.obj("id", c.get("id").getAsInt(), "commentid", c.get("id").getAsInt(), "content", c.get("content").getAsString(),
                "username", s.find("teachers", "id", c.get("teacherid").getAsString()).get("jobname").getAsString());
    }
}
