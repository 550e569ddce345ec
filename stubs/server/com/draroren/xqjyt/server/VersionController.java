package com.draroren.xqjyt.server;

import java.nio.charset.StandardCharsets;

/** Stand-in for the version pages outside tmobile.php: the latest version code and the about page (db "version"). */
final class VersionController {
    private VersionController() {
    }

    static void register(StandIn s) {
        s.route("/Public/Mobile/check_ver.php", req ->
                StandIn.obj("uerbT_ver", s.db.getAsJsonObject("version").get("uerbT_ver")));
        s.route("/version.php", req -> new StandIn.Raw("text/html; charset=utf-8",
                s.db.getAsJsonObject("version").get(req.p("s").replaceAll(".*/", "")).getAsString()
                        .getBytes(StandardCharsets.UTF_8)));
    }
}
