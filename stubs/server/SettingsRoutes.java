package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the server stand-in (see BackendServer). Profile edit and the Settings sub-screens: the own profile with its read-only fields, the
 * profile update (plain or multipart with a picture), the preset avatars, the other city apps,
 * the saved contents and the notification settings (master switch and topics).
 *
 * State: "avatars" [{id, link}], "cityApps" [{name, store_link}], "notificationTopics" [{id,
 * title, default}] (seeded); "bookmarks" [{owner, id, title, url}], "notificationSettings"
 * [{owner, enabled, topics: {id: checked}}]. An owner is "u:<user id>" for a signed-in user,
 * "d:<device id>" for a guest token. Users are AccountRoutes' "users" rows.
 */
final class SettingsRoutes {
    private static final String API = BaseRoutes.API;

    private SettingsRoutes() {
    }

    static void register(BackendServer s) {
        s.on("GET", API + "user/profile", c -> {
            JSONObject user = BaseRoutes.user(s, c);
            if (user == null) return BackendServer.Reply.error(401, "LOGIN_ERROR", "Not signed in");
            String type = s.find("userTokens", "token", BaseRoutes.token(c)).optString("type", "e_mail");
            JSONObject data = AccountRoutes.userData(user, BaseRoutes.token(c), type);
            // Names of accounts made with Google or Facebook come from there.
            JSONArray readOnly = new JSONArray().put("username");
            if (type.startsWith("oauth_")) readOnly.put("first_name").put("last_name");
            return BackendServer.Reply.ok(BaseRoutes.success(data.put("read_only_fields", readOnly)));
        });
        s.on("POST", API + "user/update", c -> updateUser(s, c));
        s.on("POST", API + "user/update_upload", c -> updateUser(s, c));
        s.on("GET", API + "user/avatars", c -> listed(s, c, "avatars", s.list("avatars")));
        s.on("GET", API + "settings/cities", c -> listed(s, c, "cities", s.list("cityApps")));
        s.on("GET", API + "user/bookmarks", c -> {
            JSONArray mine = new JSONArray();
            JSONArray all = s.list("bookmarks");
            String owner = owner(s, c);
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optString("owner").equals(owner)) mine.put(all.getJSONObject(i));
            }
            return listed(s, c, "bookmarks", mine);
        });
        s.on("POST", API + "notifications/refresh", c -> {
            BackendServer.Reply bad = BaseRoutes.checkToken(s, c, false);
            if (bad != null) return bad;
            settings(s, owner(s, c));
            return ok("status", "ok");
        });
        s.on("GET", API + "notifications/settings", c -> {
            BackendServer.Reply bad = BaseRoutes.checkToken(s, c, false);
            if (bad != null) return bad;
            JSONObject row = settings(s, owner(s, c));
            JSONArray topics = new JSONArray();
            JSONArray all = s.list("notificationTopics");
            for (int i = 0; i < all.length(); i++) {
                JSONObject t = all.getJSONObject(i);
                topics.put(new JSONObject().put("id", t.getString("id")).put("title", t.optString("title"))
                        .put("checked", row.getJSONObject("topics").optBoolean(t.getString("id"))));
            }
            return BackendServer.Reply.ok(new JSONObject().put("success", true)
                    .put("enabled", row.optBoolean("enabled")).put("topics", topics));
        });
        s.on("POST", API + "notifications/enabled", c -> {
            BackendServer.Reply bad = BaseRoutes.checkToken(s, c, false);
            if (bad != null) return bad;
            String enabled = c.param("enabled");
            if (!"true".equals(enabled) && !"false".equals(enabled))
                return BackendServer.Reply.error(400, "INVALID_FIELDS", "enabled must be true or false");
            settings(s, owner(s, c)).put("enabled", Boolean.parseBoolean(enabled));
            return ok("status", Boolean.parseBoolean(enabled) ? "enabled" : "disabled");
        });
        s.on("POST", API + "notifications/topic", c -> {
            BackendServer.Reply bad = BaseRoutes.checkToken(s, c, false);
            if (bad != null) return bad;
            String topic = c.param("topic");
            if (topic == null || s.find("notificationTopics", "id", topic) == null)
                return BackendServer.Reply.error(400, "INVALID_FIELDS", "Unknown topic");
            JSONObject row = settings(s, owner(s, c));
            if (!row.optBoolean("enabled"))
                return BackendServer.Reply.error(409, "NOTIFICATIONS_DISABLED", "Attiva prima le notifiche");
            row.getJSONObject("topics").put(topic, Boolean.parseBoolean(c.param("checked")));
            return ok("status", topic);
        });
    }

    private static BackendServer.Reply ok(String key, Object value) throws JSONException {
        return BackendServer.Reply.ok(new JSONObject().put("success", true).put(key, value));
    }

    private static BackendServer.Reply listed(BackendServer s, BackendServer.Call c, String key, JSONArray items) throws JSONException {
        BackendServer.Reply bad = BaseRoutes.checkToken(s, c, false);
        return bad != null ? bad : ok(key, items);
    }

    /** "u:<id>" for a user token, "d:<device id>" for a guest token. */
    private static String owner(BackendServer s, BackendServer.Call c) {
        JSONObject user = BaseRoutes.user(s, c);
        if (user != null) return "u:" + user.optString("id");
        JSONObject guest = s.find("guestTokens", "token", BaseRoutes.token(c));
        return "d:" + (guest != null ? guest.optString("device_id") : "");
    }

    /** The owner's notification settings, made with the topics' defaults on first use. */
    private static JSONObject settings(BackendServer s, String owner) throws JSONException {
        JSONObject row = s.find("notificationSettings", "owner", owner);
        if (row != null) return row;
        JSONObject topics = new JSONObject();
        JSONArray all = s.list("notificationTopics");
        for (int i = 0; i < all.length(); i++) {
            topics.put(all.getJSONObject(i).getString("id"), all.getJSONObject(i).optBoolean("default"));
        }
        row = new JSONObject().put("owner", owner).put("enabled", true).put("topics", topics);
        s.list("notificationSettings").put(row);
        return row;
    }

    /** Applies the profile form (JSON body or multipart form) to the signed-in user. */
    private static BackendServer.Reply updateUser(BackendServer s, BackendServer.Call c) throws JSONException {
        JSONObject user = BaseRoutes.user(s, c);
        if (user == null) return BackendServer.Reply.error(401, "LOGIN_ERROR", "Not signed in");
        String first = c.param("first_name"), last = c.param("last_name");
        if (first == null || first.trim().isEmpty() || last == null || last.trim().isEmpty())
            return fail("INVALID_FIELDS", "Nome e cognome sono obbligatori");
        String year = c.param("year") == null ? "0" : c.param("year");
        if (!year.matches("0|(19|20)\\d\\d")) return fail("INVALID_FIELDS", "Anno di nascita non valido");
        String gender = c.param("gender") == null ? "0" : c.param("gender");
        if (!gender.matches("0|m|f")) return fail("INVALID_FIELDS", "Genere non valido");
        user.put("first_name", first.trim()).put("last_name", last.trim()).put("year", year).put("gender", gender);
        for (String key : new String[]{"biography", "address", "street_number", "city", "province"}) {
            if (c.param(key) != null) user.put(key, c.param(key));
        }
        for (String key : new String[]{"show_last_name", "show_year", "hide_zone"}) {
            if (c.param(key) != null) user.put(key, Boolean.parseBoolean(c.param(key)));
        }
        if (c.param("latitude") != null && c.param("longitude") != null) {
            user.put("gps", new JSONObject().put("latitude", c.param("latitude")).put("longitude", c.param("longitude")));
        }
        byte[] image = c.files.get("image");
        if (image != null) {
            user.put("has_image", true).put("image", "http://127.0.0.1:" + s.port() + API + "user/image/" + user.getString("id"));
            s.list("uploads").put(new JSONObject().put("user_id", user.getString("id")).put("field", "image").put("size", image.length));
        } else if (c.param("avatar_id") != null) {
            JSONObject avatar = s.find("avatars", "id", c.param("avatar_id"));
            if (avatar == null) return fail("INVALID_FIELDS", "Avatar sconosciuto");
            user.put("has_image", true).put("image", avatar.getString("link"));
        }
        String type = s.find("userTokens", "token", BaseRoutes.token(c)).optString("type", "e_mail");
        return BackendServer.Reply.ok(BaseRoutes.success(AccountRoutes.userData(user, BaseRoutes.token(c), type)));
    }

    private static BackendServer.Reply fail(String code, String description) throws JSONException {
        return BackendServer.Reply.ok(new JSONObject().put("success", false).put("code", code).put("description", description));
    }
}
