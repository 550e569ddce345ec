/*
 * Runs a loopback HTTP server on a free port and sets the JVM's http proxy properties to it, so
 * plain HTTP requests reach it. Its data comes from the seed files merged in name order. serve
 * merges query and urlencoded form parameters and, when the path ends in tmobile.php, takes the
 * route from the s parameter. It passes the request to a registered Route or else to a stored or
 * seeded file, and replies are JSON unless a Raw. Tables are JSON arrays in db, created empty on
 * first use and changed in place by the routes.
 */
package com.draroren.xqjyt.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's PHP backend (not part of the app): a loopback HTTP server that the JVM
 * uses as its HTTP proxy, so the app's own URLs on the placeholder hosts (*.example) reach it
 * unchanged. Routes {@code tmobile.php?s=/Controller/action} go to the controller classes beside
 * this one; every other path is a file: an uploaded one, or one the seed lists. State starts
 * from the seed files (stubs/server/seed/*.json) and changes with each call.
 */
public final class StandIn implements AutoCloseable {

    /** One route of a controller. */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** A request: host, path, route, and the query and form parameters together. */
    public static final class Req {
        public final String method, host, path, route;
        public final Map<String, String> params;

        Req(String method, String host, String path, String route, Map<String, String> params) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.route = route;
            this.params = params;
        }

        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public boolean has(String name) {
            return params.get(name) != null && !params.get(name).isEmpty();
        }
    }

    /** A reply that is not JSON. */
    public static final class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    public static final Gson GSON = new Gson();

    public final JsonObject db;
    public final List<String> log = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final AtomicInteger fileCounter = new AtomicInteger();
    private final HttpServer server;

    private StandIn(JsonObject seed) throws IOException {
        db = seed;
        Controllers.registerAll(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts a stand-in with fresh seed state and points the JVM's HTTP proxy at it. */
    public static StandIn start() throws IOException {
        // every seed file of the folder: arrays of the same name are joined, objects merged
        JsonObject seed = new JsonObject();
        java.io.File[] parts = new java.io.File(System.getProperty("standin.seed", "stubs/server/seed")).listFiles();
        java.util.Arrays.sort(parts);
        for (java.io.File part : parts) {
            JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(part.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (!seed.has(e.getKey())) {
                    seed.add(e.getKey(), e.getValue());
                } else if (e.getValue().isJsonArray()) {
                    seed.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                } else {
                    for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
                        seed.getAsJsonObject(e.getKey()).add(f.getKey(), f.getValue());
                    }
                }
            }
        }
        StandIn s = new StandIn(seed);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        System.setProperty("http.nonProxyHosts", "");
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
        server.stop(0);
    }

    /** Adds a route under its controller and action, e.g. "Login/login". */
    public void route(String name, Route route) {
        routes.put(name, route);
    }

    // ---- state ----

    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    public JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    /** The next free numeric id of a table. */
    public synchronized int nextId(String table) {
        // Takes the largest id plus one: ids 1 and 4 give 5, and an empty table gives 1.
        int max = 0;
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id")) {
                max = Math.max(max, o.get("id").getAsInt());
            }
        }
        return max + 1;
    }

    /** The teacher whose id and password the request carries, or null. */
    public JsonObject teacher(Req req) {
        JsonObject t = find("teachers", "id", req.p("teacherid"));
        return t != null && t.get("password").getAsString().equals(req.p("teacherpwd")) ? t : null;
    }

    public static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- files ----

    /** Stores an uploaded base64 file and returns the path it is served at. */
    public String saveBase64(String base64, String folder, String ext) {
        return saveFile(Base64.getMimeDecoder().decode(base64), folder, ext);
    }

    public String saveFile(byte[] data, String folder, String ext) {
        String path = "/Uploads/" + folder + "/" + fileCounter.incrementAndGet() + "_" + now() + "." + ext;
        files.put(path, data);
        return path;
    }

    /** Serves data at the given path (e.g. a thumbnail beside its full-size upload). */
    public void putFile(String path, byte[] data) {
        files.put(path, data);
    }

    public byte[] file(String path) {
        return files.get(path);
    }

    // ---- http ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            String path = uri.getRawPath();
            Map<String, String> params = new LinkedHashMap<>();
            // The query is parsed first, so a form field of the same name in the body overwrites
            // the query value.
            parseForm(uri.getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String route = path.endsWith("tmobile.php") ? normalise(params.remove("s")) : path;
            log.add(ex.getRequestMethod() + " " + host + " " + route + " " + params.keySet());
            Req req = new Req(ex.getRequestMethod(), host, path, route, params);
            Route r = routes.get(route);
            Object reply = r != null ? r.handle(req) : staticFile(path);
            if (reply == null) {
                send(ex, 404, "text/plain", ("not found: " + route).getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof Raw) {
                send(ex, 200, ((Raw) reply).type, ((Raw) reply).body);
            } else {
                String json = reply instanceof String ? (String) reply : GSON.toJson(reply);
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Raw staticFile(String path) {
        // An uploaded or put file shadows a seeded entry at the same path.
        byte[] data = files.get(path);
        if (data == null && db.has("files") && db.getAsJsonObject("files").has(path)) {
            String content = db.getAsJsonObject("files").get(path).getAsString();
            // "png:RRGGBB" makes a small solid image; anything else is served as written
            data = content.startsWith("png:") ? png(Integer.parseInt(content.substring(4), 16))
                    : content.getBytes(StandardCharsets.UTF_8);
        }
        if (data == null) {
            return null;
        }
        String type = path.endsWith(".html") || path.endsWith(".php") ? "text/html; charset=utf-8"
                : path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                : "application/octet-stream";
        return new Raw(type, data);
    }

    private static String normalise(String s) {
        if (s == null) {
            return "";
        }
        s = s.trim();
        // Strips surrounding slashes, so " /Login/login/ " becomes "Login/login", the key that
        // route uses.
        while (s.startsWith("/")) {
            s = s.substring(1);
        }
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** A 16x16 PNG of one colour. */
    static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < 16; y++) {
                raw.write(0);
                for (int x = 0; x < 16; x++) {
                    raw.write(rgb >> 16 & 255);
                    raw.write(rgb >> 8 & 255);
                    raw.write(rgb & 255);
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            byte[] buf = new byte[4096];
            int n = d.deflate(buf);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[] {0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
