package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Part of the server stand-in (see BackendServer). The base requests: guest tokens, the start message, the push token and enabling notifications; and the token
 * helpers every other *Routes class uses.
 *
 * How tokens travel: every app request carries {@code Authorization: Bearer <token>}, the token
 * being a guest token (a device without a signed-in user) or a user token.
 * - {@link #API}: the path prefix of the mobile API ("https://www.x.example/~shared/do/api/mobile-app/..."
 *   rewritten by the app to the server).
 * - {@link #token(BackendServer.Call)}: the request's token or null.
 * - {@link #user(BackendServer, BackendServer.Call)}: the user (an object of collection "users",
 *   with "id") whose token the request carries, or null.
 * - {@link #checkToken(BackendServer, BackendServer.Call, boolean)}: null when the request carries
 *   a valid guest or user token, else the reply to send: an expired guest token gets the answer
 *   {"success":false,"code":"GUEST_TOKEN_EXPIRED"} with status 200 (in an array for a route that
 *   answers with an array), which makes the app fetch a new guest token and send the request
 *   again; a missing or unknown token gets 401 INVALID_TOKEN.
 * - {@link #newUserToken(BackendServer, String)}: issues a user token for a user id (sign-in).
 * - {@link #expireGuestTokens(BackendServer)}: makes every guest token expired (tests).
 * State: "guestTokens" [{token, device_id, expires}], "userTokens" [{token, user_id}],
 * "pushTokens" [{push_token, device_id, user_id}], "notificationsEnabled" [{device_id, user_id}],
 * "startDialog" (optional {title, message, button, url}: the message the app shows at start).
 */
public final class BaseRoutes {
    static final String API = "/~shared/do/api/mobile-app/";
    static final long GUEST_TOKEN_LIFE = 24L * 3600 * 1000;

    private BaseRoutes() {
    }

    static void register(BackendServer s) {
        s.on("POST", API + "guest/token", c -> {
            String deviceId = c.param("device_id");
            if (deviceId == null || deviceId.isEmpty()) return BackendServer.Reply.error(400, "INVALID_FIELDS", "device_id missing");
            String token = "g-" + UUID.randomUUID();
            s.list("guestTokens").put(new JSONObject().put("token", token).put("device_id", deviceId)
                    .put("expires", System.currentTimeMillis() + GUEST_TOKEN_LIFE));
            return BackendServer.Reply.ok(success(new JSONObject().put("token", token)));
        });
        s.on("GET", API + "app/start", c -> {
            BackendServer.Reply bad = checkToken(s, c, false);
            if (bad != null) return bad;
            return BackendServer.Reply.ok(success(new JSONObject().put("dialog", s.db.has("startDialog") ? s.db.get("startDialog") : JSONObject.NULL)));
        });
        s.on("POST", API + "push/token", c -> {
            BackendServer.Reply bad = checkToken(s, c, false);
            if (bad != null) return bad;
            String pushToken = c.param("push_token");
            if (pushToken == null || pushToken.isEmpty()) return BackendServer.Reply.error(400, "INVALID_FIELDS", "push_token missing");
            JSONObject user = user(s, c);
            JSONObject row = s.find("pushTokens", "device_id", c.param("device_id"));
            if (row == null) s.list("pushTokens").put(row = new JSONObject().put("device_id", c.param("device_id")));
            row.put("push_token", pushToken).put("user_id", user != null ? user.optString("id") : JSONObject.NULL);
            return BackendServer.Reply.ok(success(new JSONObject()));
        });
        s.on("POST", API + "notifications/enable", c -> {
            BackendServer.Reply bad = checkToken(s, c, false);
            if (bad != null) return bad;
            if (s.find("pushTokens", "device_id", c.param("device_id")) == null)
                return BackendServer.Reply.ok(new JSONObject().put("success", false).put("code", "NO_PUSH_TOKEN").put("description", "No push token for this device"));
            JSONObject user = user(s, c);
            JSONObject row = s.find("notificationsEnabled", "device_id", c.param("device_id"));
            if (row == null) s.list("notificationsEnabled").put(row = new JSONObject().put("device_id", c.param("device_id")));
            row.put("user_id", user != null ? user.optString("id") : JSONObject.NULL);
            return BackendServer.Reply.ok(success(new JSONObject().put("enabled", true)));
        });
    }

    /** {"success": true, "response": response} */
    public static JSONObject success(Object response) throws JSONException {
        return new JSONObject().put("success", true).put("response", response);
    }

    public static String token(BackendServer.Call c) {
        String h = c.header("Authorization");
        if (h == null || !h.startsWith("Bearer ")) return null;
        String t = h.substring(7).trim();
        return t.isEmpty() || t.equals("null") ? null : t;
    }

    public static JSONObject user(BackendServer s, BackendServer.Call c) {
        JSONObject row = s.find("userTokens", "token", token(c));
        return row == null ? null : s.find("users", "id", row.optString("user_id"));
    }

    public static BackendServer.Reply checkToken(BackendServer s, BackendServer.Call c, boolean array) throws JSONException {
        String token = token(c);
        if (token != null && user(s, c) != null) return null;
        JSONObject guest = s.find("guestTokens", "token", token);
        if (guest == null) return BackendServer.Reply.error(401, "INVALID_TOKEN", "Missing or unknown token");
        if (guest.optLong("expires") > System.currentTimeMillis()) return null;
        JSONObject expired = new JSONObject().put("success", false).put("code", "GUEST_TOKEN_EXPIRED").put("description", "Guest token expired");
        return BackendServer.Reply.ok(array ? new JSONArray().put(expired) : expired);
    }

    public static String newUserToken(BackendServer s, String userId) throws JSONException {
        String token = "u-" + UUID.randomUUID();
        s.list("userTokens").put(new JSONObject().put("token", token).put("user_id", userId));
        return token;
    }

    public static void expireGuestTokens(BackendServer s) throws JSONException {
        JSONArray a = s.list("guestTokens");
        for (int i = 0; i < a.length(); i++) a.getJSONObject(i).put("expires", 0);
    }
}
