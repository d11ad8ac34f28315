package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 (the
 * JDK's com.sun.net.httpserver) that answers the requests the app's REST layer sends. Its state
 * lives in memory in {@link #db}, seeded from seed.json beside this file. Each part of the app
 * registers its requests from its own *Routes class, listed in {@link Routes}.
 */
public final class BackendServer {

    /** Answers one request. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /** One request as received. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        /** Form fields of a urlencoded or multipart body. */
        public final Map<String, String> form = new LinkedHashMap<>();
        /** Files of a multipart body, by field name. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final String body;

        Call(String method, String path, String rawQuery, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
            parseUrlEncoded(rawQuery, query);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The body as a JSON object, or an empty one. */
        public JSONObject json() {
            try {
                return body == null || body.trim().isEmpty() || !body.trim().startsWith("{") ? new JSONObject() : new JSONObject(body);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }

        /** A parameter from the query, the form or the JSON body, in that order; null if none. */
        public String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            if (form.containsKey(name)) return form.get(name);
            JSONObject j = json();
            return j.has(name) && !j.isNull(name) ? String.valueOf(j.opt(name)) : null;
        }
    }

    /** One answer. */
    public static final class Reply {
        public final int status;
        public final String body;

        public Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public static Reply ok(Object json) {
            return new Reply(200, String.valueOf(json));
        }

        /** The error shape the app reads: {"code": ..., "description": ...}. */
        public static Reply error(int status, String code, String description) {
            JSONObject o = new JSONObject();
            try {
                o.put("code", code);
                o.put("description", description);
            } catch (JSONException ignored) {
            }
            return new Reply(status, o.toString());
        }
    }

    private static BackendServer running;

    /** The server's state, seeded from seed.json. */
    public final JSONObject db;
    /** What the server would have mailed or texted, and other notes, in order. */
    public final List<String> log = new ArrayList<>();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final HttpServer http;
    private int ids = 1000;

    private BackendServer(int port) throws IOException, JSONException {
        db = new JSONObject(read(BackendServer.class.getResourceAsStream("seed.json")));
        Routes.registerAll(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on 127.0.0.1:port, or returns the one already running there. */
    public static synchronized BackendServer start(int port) throws IOException, JSONException {
        if (running == null) running = new BackendServer(port);
        return running;
    }

    /** Puts the state back to the seed, as at start: each test class begins from it. */
    public synchronized void reset() throws IOException, JSONException {
        JSONObject seed = new JSONObject(read(BackendServer.class.getResourceAsStream("seed.json")));
        for (String k : new ArrayList<>(toList(db.names()))) db.remove(k);
        for (String k : toList(seed.names())) db.put(k, seed.get(k));
        log.clear();
        Routes.registerAll(this);
    }

    private static List<String> toList(JSONArray names) {
        List<String> l = new ArrayList<>();
        for (int i = 0; names != null && i < names.length(); i++) l.add(names.optString(i));
        return l;
    }

    public static synchronized BackendServer get() {
        return running;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * Registers a handler. The path is matched exactly, or as a prefix when it ends with '*';
     * method "*" matches any method.
     */
    public void on(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    public synchronized String nextId() {
        return String.valueOf(++ids);
    }

    public synchronized void log(String line) {
        log.add(line);
        System.out.println("[server] " + line);
    }

    /** The named collection of {@link #db}, made empty if absent. */
    public JSONArray list(String name) {
        JSONArray a = db.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            try {
                db.put(name, a);
            } catch (JSONException ignored) {
            }
        }
        return a;
    }

    /** The first object of a collection whose field equals value, or null. */
    public JSONObject find(String collection, String field, String value) {
        JSONArray a = list(collection);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && value != null && value.equals(o.optString(field, null))) return o;
        }
        return null;
    }

    private Handler match(String method, String path) {
        String[] keys = {method + " " + path, "* " + path};
        for (String k : keys) if (routes.containsKey(k)) return routes.get(k);
        Handler best = null;
        int len = -1;
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String k = e.getKey();
            int sp = k.indexOf(' ');
            String m = k.substring(0, sp), p = k.substring(sp + 1);
            if (!p.endsWith("*") || !(m.equals(method) || m.equals("*"))) continue;
            String prefix = p.substring(0, p.length() - 1);
            if (path.startsWith(prefix) && prefix.length() > len) {
                best = e.getValue();
                len = prefix.length();
            }
        }
        return best;
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] raw = readBytes(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            Call call = new Call(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                    type.startsWith("multipart/") ? "" : new String(raw, StandardCharsets.UTF_8));
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
                call.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            if (type.startsWith("application/x-www-form-urlencoded")) parseUrlEncoded(call.body, call.form);
            if (type.startsWith("multipart/")) parseMultipart(raw, type, call);
            Handler h = match(call.method, call.path);
            reply = h == null ? Reply.error(404, "NOT_FOUND", "No such request: " + call.method + " " + call.path) : h.handle(call);
        } catch (Exception e) {
            reply = Reply.error(500, "SERVER_ERROR", String.valueOf(e));
        }
        byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] raw, String type, Call call) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (head.contains("filename=")) call.files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            else call.form.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static String read(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    /** Runs the server alone: java server.BackendServer [port]. */
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Server stand-in on http://127.0.0.1:" + get().port() + "/");
    }
}
