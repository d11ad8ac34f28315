package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;

/**
 * Part of the server stand-in (see BackendServer). The content page's requests: a content's detail, its comments (list, post, edit, like,
 * report), content likes and dislikes, the user's notifications (list, mark read) and the link
 * redirect. Reads take a guest or user token; writes need a signed-in user (401 NOT_SIGNED_IN).
 * State: "contents" (content details; the items of "channelItems" and "listings" are served too),
 * "comments" [{id, content_id, parent_id, author_id, text, created, likes:[user ids]}],
 * "contentLikes" [{content_id, user_id}], "contentDislikes" [{content_id, user_id, reason}],
 * "commentReports" [{comment_id, user_id}], "notifications" [{id, user_id, type, title, text,
 * created, source_user_id, destination_comment_id, link, content_id, read}], "linkRedirects"
 * [{url, target}]. A reply notifies the parent comment's author, a comment like its author.
 */
final class ContentRoutes {
    private ContentRoutes() {
    }

    static void register(BackendServer s) {
        String api = BaseRoutes.API;
        s.on("GET", api + "contents/*", c -> {
            BackendServer.Reply bad = BaseRoutes.checkToken(s, c, false);
            if (bad != null) return bad;
            String[] p = rest(c.path, api + "contents/");
            JSONObject content = content(s, p[0]);
            if (content == null) return BackendServer.Reply.error(404, "NOT_FOUND", "No such content");
            if (p.length > 1 && p[1].equals("comments")) return BackendServer.Reply.ok(BaseRoutes.success(comments(s, c, p[0])));
            return BackendServer.Reply.ok(BaseRoutes.success(details(s, c, content)));
        });
        s.on("POST", api + "contents/*", c -> {
            JSONObject user = signed(s, c);
            if (user == null) return notSigned();
            String[] p = rest(c.path, api + "contents/");
            if (content(s, p[0]) == null) return BackendServer.Reply.error(404, "NOT_FOUND", "No such content");
            if (p.length > 1 && p[1].equals("comments")) return postComment(s, c, user, p[0]);
            if (p.length > 1 && p[1].equals("like")) return likeContent(s, user, p[0], true);
            if (p.length > 1 && p[1].equals("dislike")) {
                s.list("contentDislikes").put(new JSONObject().put("content_id", p[0]).put("user_id", user.optString("id"))
                        .put("reason", c.param("reason") == null ? "content" : c.param("reason")));
                return BackendServer.Reply.ok(BaseRoutes.success(new JSONObject().put("disliked", true)));
            }
            return BackendServer.Reply.error(404, "NOT_FOUND", "Unknown request");
        });
        s.on("DELETE", api + "contents/*", c -> {
            JSONObject user = signed(s, c);
            if (user == null) return notSigned();
            String[] p = rest(c.path, api + "contents/");
            if (content(s, p[0]) == null) return BackendServer.Reply.error(404, "NOT_FOUND", "No such content");
            return likeContent(s, user, p[0], false);
        });
        s.on("PUT", api + "contents/*", c -> {
            JSONObject user = signed(s, c);
            if (user == null) return notSigned();
            String[] p = rest(c.path, api + "contents/");
            JSONObject comment = p.length > 2 ? s.find("comments", "id", p[2]) : null;
            if (comment == null || !comment.optString("content_id").equals(p[0])) return BackendServer.Reply.error(404, "NOT_FOUND", "No such comment");
            if (!comment.optString("author_id").equals(user.optString("id"))) return BackendServer.Reply.error(403, "NOT_AUTHOR", "Only the author edits a comment");
            String text = c.param("text");
            if (text == null || text.trim().isEmpty()) return BackendServer.Reply.error(400, "EMPTY_TEXT", "Empty comment");
            comment.put("text", text.trim());
            return BackendServer.Reply.ok(BaseRoutes.success(comment(s, comment, user.optString("id"))));
        });
        s.on("*", api + "comments/*", c -> {
            JSONObject user = signed(s, c);
            if (user == null) return notSigned();
            String[] p = rest(c.path, api + "comments/");
            JSONObject comment = s.find("comments", "id", p[0]);
            if (comment == null) return BackendServer.Reply.error(404, "NOT_FOUND", "No such comment");
            String uid = user.optString("id");
            if (p.length > 1 && p[1].equals("report") && c.method.equals("POST")) {
                if (!has(s.list("commentReports"), "comment_id", p[0], uid)) {
                    s.list("commentReports").put(new JSONObject().put("comment_id", p[0]).put("user_id", uid));
                }
                return BackendServer.Reply.ok(BaseRoutes.success(new JSONObject().put("reported", true)));
            }
            if (p.length > 1 && p[1].equals("like") && (c.method.equals("POST") || c.method.equals("DELETE"))) {
                JSONArray likes = comment.optJSONArray("likes");
                if (likes == null) comment.put("likes", likes = new JSONArray());
                int at = indexOf(likes, uid);
                if (c.method.equals("POST") && at < 0) {
                    likes.put(uid);
                    notify(s, comment.optString("author_id"), user, "like", comment.optString("content_id"), comment.optString("id"), "ha apprezzato il tuo commento");
                } else if (c.method.equals("DELETE") && at >= 0) {
                    likes.remove(at);
                }
                return BackendServer.Reply.ok(BaseRoutes.success(comment(s, comment, uid)));
            }
            return BackendServer.Reply.error(404, "NOT_FOUND", "Unknown request");
        });
        s.on("GET", api + "notifications", c -> {
            BackendServer.Reply bad = BaseRoutes.checkToken(s, c, false);
            if (bad != null) return bad;
            JSONObject user = BaseRoutes.user(s, c);
            JSONArray out = new JSONArray();
            JSONArray all = s.list("notifications");
            for (int i = all.length() - 1; user != null && i >= 0; i--) {
                JSONObject n = all.getJSONObject(i);
                if (!n.optString("user_id").equals(user.optString("id"))) continue;
                JSONObject row = new JSONObject(n.toString());
                JSONObject source = s.find("users", "id", n.optString("source_user_id"));
                row.put("source_user_name", source == null ? "" : displayName(source));
                JSONObject content = content(s, n.optString("content_id"));
                row.put("content_id", content != null ? content.getJSONObject("content_id") : new JSONObject().put("id", n.optString("content_id")));
                if (!row.has("title") && content != null) row.put("title", content.optString("title"));
                out.put(row);
            }
            return BackendServer.Reply.ok(BaseRoutes.success(new JSONObject().put("notifications", out)));
        });
        s.on("POST", api + "notifications/*", c -> {
            JSONObject user = signed(s, c);
            if (user == null) return notSigned();
            String[] p = rest(c.path, api + "notifications/");
            JSONObject n = s.find("notifications", "id", p[0]);
            if (n == null || !n.optString("user_id").equals(user.optString("id"))) return BackendServer.Reply.error(404, "NOT_FOUND", "No such notification");
            n.put("read", true);
            return BackendServer.Reply.ok(BaseRoutes.success(new JSONObject().put("id", p[0]).put("read", true)));
        });
        s.on("GET", api + "link/redirect", c -> {
            String url = c.param("url");
            if (url == null) return BackendServer.Reply.error(400, "NO_URL", "Missing url");
            JSONObject r = s.find("linkRedirects", "url", url);
            return BackendServer.Reply.ok(BaseRoutes.success(new JSONObject().put("url", r == null ? url : r.optString("target"))));
        });
    }

    private static String[] rest(String path, String prefix) {
        return path.substring(prefix.length()).replaceAll("/+$", "").split("/");
    }

    private static JSONObject signed(BackendServer s, BackendServer.Call c) {
        return BaseRoutes.user(s, c);
    }

    private static BackendServer.Reply notSigned() {
        return BackendServer.Reply.error(401, "NOT_SIGNED_IN", "Sign in first");
    }

    /** A content by id: the page contents first, then the channel and listing items. */
    static JSONObject content(BackendServer s, String id) throws JSONException {
        for (String name : new String[]{"contents", "channelItems"}) {
            JSONArray a = s.list(name);
            for (int i = 0; i < a.length(); i++) if (idOf(a.getJSONObject(i)).equals(id)) return a.getJSONObject(i);
        }
        JSONObject listings = s.db.optJSONObject("listings");
        if (listings != null) {
            for (java.util.Iterator<String> k = listings.keys(); k.hasNext(); ) {
                JSONArray a = listings.optJSONArray(k.next());
                for (int i = 0; a != null && i < a.length(); i++) if (idOf(a.getJSONObject(i)).equals(id)) return a.getJSONObject(i);
            }
        }
        return null;
    }

    private static String idOf(JSONObject content) {
        JSONObject cid = content.optJSONObject("content_id");
        return cid == null ? "" : cid.optString("id");
    }

    private static JSONObject details(BackendServer s, BackendServer.Call c, JSONObject content) throws JSONException {
        JSONObject out = new JSONObject(content.toString());
        String id = idOf(content);
        JSONObject user = BaseRoutes.user(s, c);
        int likes = 0;
        JSONArray all = s.list("contentLikes");
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).optString("content_id").equals(id)) likes++;
        out.put("likes", likes);
        out.put("liked", user != null && has(all, "content_id", id, user.optString("id")));
        out.put("comments_count", comments(s, c, id).getJSONArray("comments").length());
        JSONArray tags = out.optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++)
            tags.getJSONObject(i).put("subscribe", user != null && FeedRoutes.follows(s, user.optString("id"), tags.getJSONObject(i).optString("id")));
        return out;
    }

    private static JSONObject comments(BackendServer s, BackendServer.Call c, String contentId) throws JSONException {
        JSONObject user = BaseRoutes.user(s, c);
        JSONArray out = new JSONArray();
        JSONArray all = s.list("comments");
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            if (row.optString("content_id").equals(contentId)) out.put(comment(s, row, user == null ? null : user.optString("id")));
        }
        return new JSONObject().put("comments", out);
    }

    private static JSONObject comment(BackendServer s, JSONObject row, String userId) throws JSONException {
        JSONArray likes = row.optJSONArray("likes");
        JSONObject author = s.find("users", "id", row.optString("author_id"));
        JSONObject out = new JSONObject().put("id", row.optString("id")).put("text", row.optString("text"))
                .put("created", row.optString("created")).put("likes", likes == null ? 0 : likes.length())
                .put("liked", likes != null && userId != null && indexOf(likes, userId) >= 0);
        if (!row.optString("parent_id").isEmpty()) out.put("parent_id", row.optString("parent_id"));
        out.put("author", new JSONObject().put("id", row.optString("author_id"))
                .put("display_name", author == null ? "" : displayName(author))
                .put("picture_url", author == null ? "" : author.optString("picture_url", "https://static.local-daily.example/avatars/avatar_" + row.optString("author_id") + ".png")));
        return out;
    }

    private static BackendServer.Reply postComment(BackendServer s, BackendServer.Call c, JSONObject user, String contentId) throws JSONException {
        String text = c.param("text");
        if (text == null || text.trim().isEmpty()) return BackendServer.Reply.error(400, "EMPTY_TEXT", "Empty comment");
        String parentId = c.param("parent_id");
        JSONObject parent = parentId == null ? null : s.find("comments", "id", parentId);
        if (parentId != null && (parent == null || !parent.optString("content_id").equals(contentId))) {
            return BackendServer.Reply.error(404, "NOT_FOUND", "No such comment to reply to");
        }
        JSONObject row = new JSONObject().put("id", "cm" + s.nextId()).put("content_id", contentId)
                .put("author_id", user.optString("id")).put("text", text.trim()).put("created", Instant.now().toString())
                .put("likes", new JSONArray());
        if (parent != null) row.put("parent_id", parentId);
        s.list("comments").put(row);
        if (parent != null) notify(s, parent.optString("author_id"), user, "reply", contentId, row.optString("id"), "ha risposto al tuo commento");
        return BackendServer.Reply.ok(BaseRoutes.success(comment(s, row, user.optString("id"))));
    }

    private static BackendServer.Reply likeContent(BackendServer s, JSONObject user, String contentId, boolean like) throws JSONException {
        JSONArray all = s.list("contentLikes");
        String uid = user.optString("id");
        boolean had = has(all, "content_id", contentId, uid);
        if (like && !had) all.put(new JSONObject().put("content_id", contentId).put("user_id", uid));
        for (int i = all.length() - 1; !like && i >= 0; i--) {
            JSONObject l = all.getJSONObject(i);
            if (l.optString("content_id").equals(contentId) && l.optString("user_id").equals(uid)) all.remove(i);
        }
        int likes = 0;
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).optString("content_id").equals(contentId)) likes++;
        return BackendServer.Reply.ok(BaseRoutes.success(new JSONObject().put("liked", like).put("likes", likes)));
    }

    /** A notification for the user toUserId about an action of another user. */
    private static void notify(BackendServer s, String toUserId, JSONObject from, String type, String contentId,
                               String commentId, String text) throws JSONException {
        if (toUserId.isEmpty() || toUserId.equals(from.optString("id"))) return;
        JSONObject content = content(s, contentId);
        s.list("notifications").put(new JSONObject().put("id", "nt" + s.nextId()).put("user_id", toUserId).put("type", type)
                .put("title", content == null ? "" : content.optString("title")).put("text", displayName(from) + " " + text)
                .put("created", Instant.now().toString()).put("source_user_id", from.optString("id"))
                .put("destination_comment_id", commentId).put("link", content == null ? "" : content.optString("share_url", ""))
                .put("content_id", contentId).put("read", false));
    }

    private static String displayName(JSONObject user) {
        String name = (user.optString("first_name") + " " + user.optString("last_name")).trim();
        return name.isEmpty() ? user.optString("username") : name;
    }

    private static boolean has(JSONArray a, String field, String value, String userId) throws JSONException {
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            if (o.optString(field).equals(value) && o.optString("user_id").equals(userId)) return true;
        }
        return false;
    }

    private static int indexOf(JSONArray a, String value) {
        for (int i = 0; i < a.length(); i++) if (value.equals(a.optString(i))) return i;
        return -1;
    }
}
