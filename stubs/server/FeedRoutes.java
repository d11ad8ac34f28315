package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Part of the server stand-in (see BackendServer). The feed and the social graph: the news feed built from the user's follows, the zones, follows
 * and unfollows, users and user lists, blocks, ignored users, dislikes and messages to a user.
 *
 * State: "feedSources" [{id, type (ZONE | CHANNEL | TAG), title}] (users are followable as
 * "user-ID"); "follows" [{user_id, feed_id}]; "feedEvents" [{id, source_user_id, feed_model,
 * feed_action, feed_type, feeds [feed ids], zone, dislike, title, description, ...}]: the activity
 * the news feed is built from (a profile_comment's id is its comment's, as the app reads it);
 * "subscriptionOptions" [{name, title, disabled}]; "blocks"
 * [{user_id, blocked_id}]; "ignoredUsers" [{user_id, ignored_id}]; "dislikes" [{id, name}];
 * "disabledDislikes" [{owner, dislike_id}] (owner = user id, or the guest token); "messages"
 * [{from, to, item_id, text, date}]; "userArticles" [{user_id, id, title, status}] (articles in
 * review or rejected). A user's own contents and likes are read from "contents" and
 * "contentLikes".
 */
final class FeedRoutes {
    private FeedRoutes() {
    }

    static void register(BackendServer s) {
        s.on("GET", "/feed/news", c -> {
            JSONObject me = BaseRoutes.user(s, c);
            if (me == null) return BackendServer.Reply.error(401, "NOT_LOGGED", "Sign in to see your feed");
            String meId = me.optString("id");
            String zone = c.param("subscription");
            JSONArray out = new JSONArray();
            JSONArray events = s.list("feedEvents");
            for (int i = events.length() - 1; i >= 0; i--) {
                JSONObject e = events.getJSONObject(i);
                String source = e.optString("source_user_id");
                if (source.equals(meId) || has(s, "ignoredUsers", "user_id", meId, "ignored_id", source)
                        || has(s, "blocks", "user_id", meId, "blocked_id", source)) continue;
                // a zone holds its sub-zones: "roma" takes "roma-centro" too
                String eventZone = e.optString("zone");
                if (zone != null && !zone.isEmpty() && !eventZone.equals(zone) && !eventZone.startsWith(zone + "-")) continue;
                if (!e.optString("dislike").isEmpty() && has(s, "disabledDislikes", "owner", meId, "dislike_id", e.optString("dislike"))) continue;
                boolean followed = follows(s, meId, "user-" + source);
                JSONArray feeds = e.optJSONArray("feeds");
                for (int f = 0; !followed && feeds != null && f < feeds.length(); f++) followed = follows(s, meId, feeds.getString(f));
                if (followed) out.put(row(s, e));
            }
            return BackendServer.Reply.ok(out);
        });
        s.on("GET", "/feed/subscription-options", c -> {
            BackendServer.Reply bad = BaseRoutes.checkToken(s, c, true);
            if (bad != null) return bad;
            return BackendServer.Reply.ok(s.list("subscriptionOptions"));
        });
        s.on("GET", "/follows", c -> {
            JSONObject me = BaseRoutes.user(s, c);
            if (me == null) return BackendServer.Reply.error(401, "NOT_LOGGED", "Sign in to follow");
            String meId = me.optString("id");
            String type = c.param("type");
            JSONArray out = new JSONArray();
            if ("USER".equals(type)) {
                JSONArray users = s.list("users");
                for (int i = 0; i < users.length(); i++) {
                    JSONObject u = users.getJSONObject(i);
                    String id = u.optString("id");
                    if (id.equals(meId) || has(s, "blocks", "user_id", meId, "blocked_id", id)) continue;
                    out.put(userFeed(s, meId, u));
                }
            } else {
                JSONArray sources = s.list("feedSources");
                for (int i = 0; i < sources.length(); i++) {
                    JSONObject f = sources.getJSONObject(i);
                    if (!f.optString("type").equals(type)) continue;
                    out.put(new JSONObject().put("id", f.optString("id")).put("data_id", f.optString("id"))
                            .put("title", f.optString("title")).put("feed_type", type)
                            .put("subscribe", follows(s, meId, f.optString("id"))));
                }
            }
            return BackendServer.Reply.ok(out);
        });
        s.on("POST", "/follows", c -> {
            JSONObject me = BaseRoutes.user(s, c);
            if (me == null) return BackendServer.Reply.error(401, "NOT_LOGGED", "Sign in to follow");
            String feedId = c.param("feed_id");
            if (feedId == null || feedId.isEmpty() || !exists(s, feedId)) return BackendServer.Reply.error(404, "FEED_NOT_FOUND", "No such feed");
            boolean subscribe = Boolean.parseBoolean(c.param("subscribe"));
            String meId = me.optString("id");
            remove(s, "follows", "user_id", meId, "feed_id", feedId);
            if (subscribe) {
                if (feedId.equals("user-" + meId)) return BackendServer.Reply.error(400, "INVALID_FIELDS", "You cannot follow yourself");
                s.list("follows").put(new JSONObject().put("user_id", meId).put("feed_id", feedId));
            }
            return BackendServer.Reply.ok(new JSONObject().put("feed_id", feedId).put("subscribe", subscribe));
        });
        s.on("GET", "/users", c -> {
            BackendServer.Reply bad = BaseRoutes.checkToken(s, c, true);
            if (bad != null) return bad;
            String zone = c.param("zone") == null ? "" : c.param("zone").toLowerCase(Locale.ROOT);
            JSONArray out = new JSONArray();
            JSONArray users = s.list("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                String city = u.optString("city").toLowerCase(Locale.ROOT);
                if (zone.isEmpty() || (!city.isEmpty() && zone.contains(city))) out.put(user(u));
            }
            return BackendServer.Reply.ok(out);
        });
        s.on("GET", "/users/ignored", c -> {
            JSONObject me = BaseRoutes.user(s, c);
            if (me == null) return BackendServer.Reply.error(401, "NOT_LOGGED", "Sign in");
            JSONArray out = new JSONArray();
            JSONArray rows = s.list("ignoredUsers");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject r = rows.getJSONObject(i);
                JSONObject u = s.find("users", "id", r.optString("ignored_id"));
                if (r.optString("user_id").equals(me.optString("id")) && u != null) out.put(user(u));
            }
            return BackendServer.Reply.ok(out);
        });
        s.on("*", "/users/ignored/*", c -> {
            JSONObject me = BaseRoutes.user(s, c);
            if (me == null) return BackendServer.Reply.error(401, "NOT_LOGGED", "Sign in");
            String id = c.path.substring("/users/ignored/".length());
            if (s.find("users", "id", id) == null) return BackendServer.Reply.error(404, "USER_NOT_FOUND", "No such user");
            remove(s, "ignoredUsers", "user_id", me.optString("id"), "ignored_id", id);
            if (c.method.equals("POST")) s.list("ignoredUsers").put(new JSONObject().put("user_id", me.optString("id")).put("ignored_id", id));
            return BackendServer.Reply.ok(new JSONObject().put("ignored", c.method.equals("POST")));
        });
        s.on("*", "/users/*", c -> {
            String[] parts = c.path.substring("/users/".length()).split("/");
            JSONObject u = s.find("users", "id", parts[0]);
            if (u == null) return BackendServer.Reply.error(404, "USER_NOT_FOUND", "Utente non trovato");
            String id = parts[0];
            String part = parts.length > 1 ? parts[1] : "";
            JSONObject me = BaseRoutes.user(s, c);
            if (part.isEmpty() && c.method.equals("GET")) {
                BackendServer.Reply bad = BaseRoutes.checkToken(s, c, false);
                if (bad != null) return bad;
                return BackendServer.Reply.ok(new JSONObject().put("id", id).put("display_name", name(u))
                        .put("picture_url", u.optString("picture_url")).put("bio", u.optString("biography")));
            }
            if (part.equals("feeds") && c.method.equals("GET")) {
                BackendServer.Reply bad = BaseRoutes.checkToken(s, c, true);
                if (bad != null) return bad;
                String meId = me == null ? "" : me.optString("id");
                JSONArray out = new JSONArray().put(userFeed(s, meId, u));
                JSONArray follows = s.list("follows");
                for (int i = 0; i < follows.length(); i++) {
                    JSONObject f = follows.getJSONObject(i);
                    if (!f.optString("user_id").equals(id)) continue;
                    JSONObject source = s.find("feedSources", "id", f.optString("feed_id"));
                    if (source != null) out.put(new JSONObject().put("id", source.optString("id")).put("data_id", source.optString("id"))
                            .put("title", source.optString("title")).put("feed_type", source.optString("type"))
                            .put("subscribe", follows(s, meId, source.optString("id"))).put("not_subscribable", true));
                }
                return BackendServer.Reply.ok(out);
            }
            if (c.method.equals("GET") && (part.equals("contents") || part.equals("articles") || part.equals("likes"))) {
                BackendServer.Reply bad = BaseRoutes.checkToken(s, c, true);
                if (bad != null) return bad;
                return BackendServer.Reply.ok(userContents(s, id, part));
            }
            if (me == null) return BackendServer.Reply.error(401, "NOT_LOGGED", "Sign in");
            String meId = me.optString("id");
            if (part.equals("block")) {
                remove(s, "blocks", "user_id", meId, "blocked_id", id);
                if (c.method.equals("POST")) {
                    if (id.equals(meId)) return BackendServer.Reply.error(400, "INVALID_FIELDS", "You cannot block yourself");
                    s.list("blocks").put(new JSONObject().put("user_id", meId).put("blocked_id", id));
                    remove(s, "follows", "user_id", meId, "feed_id", "user-" + id);
                }
                return BackendServer.Reply.ok(new JSONObject().put("blocked", c.method.equals("POST")));
            }
            if (part.equals("messages") && c.method.equals("POST")) {
                String text = c.param("text");
                if (text == null || text.trim().isEmpty()) return BackendServer.Reply.error(400, "INVALID_FIELDS", "Il messaggio è vuoto");
                if (has(s, "blocks", "user_id", id, "blocked_id", meId)) return BackendServer.Reply.error(403, "USER_BLOCKED", "L'utente non accetta messaggi");
                JSONObject m = new JSONObject().put("id", s.nextId()).put("from", meId).put("to", id)
                        .put("item_id", c.param("item_id")).put("text", text).put("date", now());
                s.list("messages").put(m);
                s.log("message from " + meId + " to " + id + ": " + text);
                return BackendServer.Reply.ok(m);
            }
            return BackendServer.Reply.error(404, "NOT_FOUND", "No such request");
        });
        s.on("GET", "/dislikes", c -> {
            BackendServer.Reply bad = BaseRoutes.checkToken(s, c, true);
            if (bad != null) return bad;
            String owner = owner(s, c);
            JSONArray out = new JSONArray();
            JSONArray all = s.list("dislikes");
            for (int i = 0; i < all.length(); i++) {
                JSONObject d = all.getJSONObject(i);
                out.put(new JSONObject().put("id", d.optString("id")).put("name", d.optString("name"))
                        .put("disabled", has(s, "disabledDislikes", "owner", owner, "dislike_id", d.optString("id"))));
            }
            return BackendServer.Reply.ok(out);
        });
        s.on("PUT", "/dislikes/*", c -> {
            BackendServer.Reply bad = BaseRoutes.checkToken(s, c, false);
            if (bad != null) return bad;
            String id = c.path.substring("/dislikes/".length());
            if (s.find("dislikes", "id", id) == null) return BackendServer.Reply.error(404, "NOT_FOUND", "No such dislike");
            String owner = owner(s, c);
            boolean disabled = Boolean.parseBoolean(c.param("disabled"));
            remove(s, "disabledDislikes", "owner", owner, "dislike_id", id);
            if (disabled) s.list("disabledDislikes").put(new JSONObject().put("owner", owner).put("dislike_id", id));
            return BackendServer.Reply.ok(new JSONObject().put("id", id).put("disabled", disabled));
        });
    }

    // "contents": the contents the user wrote; "articles": the same as {id, title, status}, then the
    // user's articles still in review ("userArticles"); "likes": {content_id, title} of the liked ones
    static JSONArray userContents(BackendServer s, String userId, String part) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray contents = s.list("contents");
        for (int i = 0; i < contents.length(); i++) {
            JSONObject content = contents.getJSONObject(i);
            JSONObject author = content.optJSONObject("author");
            JSONObject cid = content.optJSONObject("content_id");
            if (part.equals("likes")) {
                if (cid != null && has(s, "contentLikes", "content_id", cid.optString("id"), "user_id", userId))
                    out.put(new JSONObject().put("content_id", cid).put("title", content.optString("title")));
            } else if (author != null && userId.equals(author.optString("id"))) {
                out.put(part.equals("contents") ? content : new JSONObject().put("id", cid == null ? "" : cid.optString("id"))
                        .put("title", content.optString("title")).put("status", content.optString("status", "APPROVED")));
            }
        }
        JSONArray articles = s.list("userArticles");
        for (int i = 0; part.equals("articles") && i < articles.length(); i++) {
            JSONObject a = articles.getJSONObject(i);
            if (userId.equals(a.optString("user_id"))) out.put(a);
        }
        return out;
    }

    // one news row as the app reads it
    static JSONObject row(BackendServer s, JSONObject e) throws JSONException {
        JSONObject r = new JSONObject(e.toString());
        JSONObject source = s.find("users", "id", e.optString("source_user_id"));
        if (source != null) r.put("source_user", user(source));
        JSONObject dest = s.find("users", "id", e.optString("user_id"));
        if (dest != null) r.put("user", user(dest));
        JSONObject obj = e.optJSONObject("object");
        if (obj != null) {
            JSONObject owner = s.find("users", "id", obj.optString("user_id"));
            r.put("object", new JSONObject().put("id", obj.optString("id")).put("user", owner == null ? JSONObject.NULL : user(owner)));
        }
        return r;
    }

    static JSONObject userFeed(BackendServer s, String meId, JSONObject u) throws JSONException {
        String id = u.optString("id");
        return new JSONObject().put("id", "user-" + id).put("data_id", id).put("title", name(u))
                .put("image", u.optString("picture_url")).put("feed_type", "USER")
                .put("subscribe", follows(s, meId, "user-" + id))
                .put("not_subscribable", id.equals(meId) || has(s, "blocks", "user_id", meId, "blocked_id", id));
    }

    static JSONObject user(JSONObject u) throws JSONException {
        return new JSONObject().put("id", u.optString("id")).put("name", name(u)).put("image", u.optString("picture_url"));
    }

    static String name(JSONObject u) {
        return (u.optString("first_name") + " " + u.optString("last_name")).trim();
    }

    static boolean follows(BackendServer s, String userId, String feedId) {
        return has(s, "follows", "user_id", userId, "feed_id", feedId);
    }

    static boolean exists(BackendServer s, String feedId) {
        if (feedId.startsWith("user-")) return s.find("users", "id", feedId.substring(5)) != null;
        return s.find("feedSources", "id", feedId) != null;
    }

    static String owner(BackendServer s, BackendServer.Call c) {
        JSONObject me = BaseRoutes.user(s, c);
        return me != null ? me.optString("id") : BaseRoutes.token(c);
    }

    static boolean has(BackendServer s, String list, String f1, String v1, String f2, String v2) {
        JSONArray a = s.list(list);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && o.optString(f1).equals(v1) && o.optString(f2).equals(v2)) return true;
        }
        return false;
    }

    static void remove(BackendServer s, String list, String f1, String v1, String f2, String v2) {
        JSONArray a = s.list(list);
        for (int i = a.length() - 1; i >= 0; i--) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && o.optString(f1).equals(v1) && o.optString(f2).equals(v2)) a.remove(i);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
