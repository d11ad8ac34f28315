package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.util.Map;

/**
 * Part of the server stand-in (see BackendServer). The upload forms' requests: the discussions a post can join (GET upload/discussions), and the
 * multipart upload of a content, event, discussion post or product (POST upload/{type}), which
 * needs a signed-in user. An upload is stored in "contents" in the shape the content page reads
 * (content_id, model, title, description, text, created, author, image, gallery), plus
 * upload_type, uploaded_by, zone, position {address, latitude, longitude} and the type's own
 * fields (event {location, dates, price, lat, lng}, price, discussion_id); its files are kept
 * in "uploadedMedia" [{content_id, name, size}]. State: "discussions" [{id, title, posts}].
 */
final class UploadRoutes {
    private UploadRoutes() {
    }

    static void register(BackendServer s) {
        String api = BaseRoutes.API;
        s.on("GET", api + "upload/discussions", c -> {
            BackendServer.Reply bad = BaseRoutes.checkToken(s, c, true);
            if (bad != null) return bad;
            return BackendServer.Reply.ok(s.list("discussions"));
        });
        s.on("POST", api + "upload/*", c -> {
            BackendServer.Reply bad = BaseRoutes.checkToken(s, c, false);
            if (bad != null) return bad;
            JSONObject user = BaseRoutes.user(s, c);
            if (user == null) return BackendServer.Reply.error(401, "NOT_SIGNED_IN", "Sign in to publish");
            return upload(s, c, user, c.path.substring((api + "upload/").length()));
        });
    }

    private static BackendServer.Reply upload(BackendServer s, BackendServer.Call c, JSONObject user, String type) throws JSONException {
        String model;
        String[] required;
        switch (type) {
            case "content": model = "ARTICLE"; required = new String[]{"title", "description"}; break;
            case "event": model = "EVENT"; required = new String[]{"title", "description", "dates", "town"}; break;
            case "discussion": model = "DISCUSSION"; required = new String[]{"discussion_id", "title", "description"}; break;
            case "product": model = "PRODUCT"; required = new String[]{"title", "description", "price"}; break;
            default: return BackendServer.Reply.error(404, "NOT_FOUND", "Unknown upload type");
        }
        for (String field : required) {
            if (field(c, field).isEmpty()) return BackendServer.Reply.error(400, "MISSING_FIELD", "Missing " + field);
        }
        JSONObject discussion = null;
        if (type.equals("discussion")) {
            discussion = s.find("discussions", "id", field(c, "discussion_id"));
            if (discussion == null) return BackendServer.Reply.error(404, "NO_DISCUSSION", "No such discussion");
        }
        String id = "u" + s.nextId();
        String name = (user.optString("first_name") + " " + user.optString("last_name")).trim();
        JSONObject content = new JSONObject()
                .put("content_id", new JSONObject().put("domain", "local-daily.example").put("id", id))
                .put("model", model)
                .put("title", field(c, "title"))
                .put("description", field(c, "description"))
                .put("text", "<p>" + escape(field(c, "description")) + "</p>")
                .put("created", Instant.now().toString())
                .put("image", JSONObject.NULL)
                .put("gallery", new JSONArray())
                .put("author", new JSONObject().put("id", user.optString("id")).put("name", name))
                .put("upload_type", type)
                .put("uploaded_by", user.optString("id"))
                .put("zone", field(c, "zone").isEmpty() ? "0" : field(c, "zone"))
                .put("views", 0);
        Double lat = number(field(c, "latitude")), lng = number(field(c, "longitude"));
        if (lat != null && lng != null) {
            content.put("position", new JSONObject().put("address", field(c, "address")).put("latitude", lat).put("longitude", lng));
        }
        if (!field(c, "date").isEmpty()) content.put("date", field(c, "date"));
        if (type.equals("event")) {
            JSONObject event = new JSONObject().put("location", field(c, "town")).put("dates", field(c, "dates"))
                    .put("price", price(c));
            if (lat != null && lng != null) event.put("lat", lat).put("lng", lng);
            content.put("event", event);
        }
        if (type.equals("product")) content.put("price", price(c));
        if (discussion != null) {
            content.put("discussion_id", discussion.optString("id"));
            discussion.put("posts", discussion.optInt("posts") + 1);
        }
        for (Map.Entry<String, byte[]> file : c.files.entrySet()) {
            s.list("uploadedMedia").put(new JSONObject().put("content_id", id).put("name", file.getKey()).put("size", file.getValue().length));
        }
        s.list("contents").put(content);
        return BackendServer.Reply.ok(BaseRoutes.success(new JSONObject().put("content_id", content.getJSONObject("content_id"))));
    }

    /** A form field, trimmed ("" when absent). */
    private static String field(BackendServer.Call c, String name) {
        String value = c.form.get(name);
        return value == null ? "" : value.trim();
    }

    /** "free" for a price switched to free, else the price typed. */
    private static String price(BackendServer.Call c) {
        return "true".equals(field(c, "price")) ? "free" : field(c, "price");
    }

    private static Double number(String value) {
        try {
            return value.isEmpty() ? null : Double.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
