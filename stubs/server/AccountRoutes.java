package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * Part of the server stand-in (see BackendServer). The account requests: sign-in (e_mail, msisdn, oauth_google, oauth_facebook), the signed-in
 * user's data, sign-up (JSON, or multipart with a picture), the codes of the "authenticate"
 * (sign-up) and "recover" (password reset) flows, the password reset and change, and account
 * deletion. Answers are status 200 with {"success": ..., "code", "description", "response"},
 * which the app's UserController reads.
 *
 * Codes the server would mail or text are written to its log: "code <flow> <user>: <code>".
 * The sign-in stand-ins' OAuth tokens are "google:<email>" and "facebook:<email>".
 *
 * The sign-up's JSON fields come from UserController, whose parameter names shift against what
 * they carry: "sex" holds the province, "birthday" the city, "city" the street number,
 * "newsletter" the birth date and "ext" the marketing consent. The multipart sign-up names its
 * fields plainly (SignUpProfileFragment.getSignUpFields plus "value", "pin" and "image").
 *
 * State: "users" [{id, email, msisdn, password, google, facebook, first_name, last_name,
 * username, province, city, address, street_number, birth_date, year, gender, biography, image,
 * has_image, show_last_name, show_year, hide_zone, marketing_consent}], "codes" [{flow, user,
 * code, verified}], "uploads" [{user_id, field, size}]; the userTokens rows get the sign-in type.
 */
final class AccountRoutes {
    private static final String API = BaseRoutes.API;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountRoutes() {
    }

    static void register(BackendServer s) {
        s.on("POST", API + "user/signin", c -> guarded(s, c, () -> signIn(s, c)));
        s.on("GET", API + "user/data", c -> {
            JSONObject user = BaseRoutes.user(s, c);
            if (user == null) return BackendServer.Reply.error(401, "LOGIN_ERROR", "Not signed in");
            JSONObject row = s.find("userTokens", "token", BaseRoutes.token(c));
            return BackendServer.Reply.ok(BaseRoutes.success(userData(user, BaseRoutes.token(c), row.optString("type", "e_mail"))));
        });
        s.on("POST", API + "user/signup", c -> guarded(s, c, () -> signUp(s, c, false)));
        s.on("POST", API + "user/signup_upload", c -> guarded(s, c, () -> signUp(s, c, true)));
        s.on("POST", API + "user/authenticate/start", c -> guarded(s, c, () -> startCode(s, c, "authenticate")));
        s.on("POST", API + "user/recover/start", c -> guarded(s, c, () -> startCode(s, c, "recover")));
        s.on("POST", API + "user/authenticate/check", c -> guarded(s, c, () -> checkCode(s, c, "authenticate")));
        s.on("POST", API + "user/recover/check", c -> guarded(s, c, () -> checkCode(s, c, "recover")));
        s.on("POST", API + "user/recover_password", c -> guarded(s, c, () -> recoverPassword(s, c)));
        s.on("POST", API + "user/change_password", c -> changePassword(s, c));
        s.on("POST", API + "user/delete", c -> deleteUser(s, c));
    }

    private interface Body {
        BackendServer.Reply run() throws Exception;
    }

    /** Runs body when the request carries a valid guest or user token. */
    private static BackendServer.Reply guarded(BackendServer s, BackendServer.Call c, Body body) throws Exception {
        BackendServer.Reply bad = BaseRoutes.checkToken(s, c, false);
        return bad != null ? bad : body.run();
    }

    private static BackendServer.Reply fail(String code, String description) throws JSONException {
        return BackendServer.Reply.ok(new JSONObject().put("success", false).put("code", code).put("description", description));
    }

    private static String norm(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }

    /** The e-mail an OAuth stand-in token names, or null. */
    private static String oauthEmail(String type, String token) {
        String prefix = "oauth_google".equals(type) ? "google:" : "oauth_facebook".equals(type) ? "facebook:" : null;
        return prefix != null && token != null && token.startsWith(prefix) ? norm(token.substring(prefix.length())) : null;
    }

    /** The user an identifier of this type names: "email", "msisdn", "google" or "facebook". */
    private static String keyOf(String type) {
        switch (type == null ? "" : type) {
            case "e_mail": return "email";
            case "msisdn": return "msisdn";
            case "oauth_google": return "google";
            case "oauth_facebook": return "facebook";
            default: return null;
        }
    }

    private static JSONObject findUser(BackendServer s, String type, String identifier) {
        String key = keyOf(type);
        if (key == null) return null;
        String id = key.equals("msisdn") ? identifier.replaceAll("[^0-9]", "") : norm(identifier);
        JSONArray users = s.list("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.optJSONObject(i);
            if (u != null && !id.isEmpty() && id.equals(u.optString(key))) return u;
        }
        return null;
    }

    private static boolean validPassword(String password) {
        return password != null && password.length() >= 8 && password.matches("(?=.*[A-Za-z])(?=.*[0-9]).+");
    }

    /** The user as the app's UserModel reads it (without the password). */
    static JSONObject userData(JSONObject user, String token, String type) throws JSONException {
        JSONObject data = new JSONObject(user.toString());
        data.remove("password");
        data.put("has_password", user.has("password"));
        String display = user.optString("first_name") + (user.optBoolean("show_last_name", true) && !user.optString("last_name").isEmpty() ? " " + user.optString("last_name") : "");
        data.put("display_name", display.trim());
        data.put("zone", user.optString("city"));
        if (token != null) data.put("token", token);
        if (type != null) data.put("type", type);
        return data;
    }

    private static String signedIn(BackendServer s, JSONObject user, String type) throws JSONException {
        String token = BaseRoutes.newUserToken(s, user.getString("id"));
        s.find("userTokens", "token", token).put("type", type);
        return token;
    }

    private static BackendServer.Reply signIn(BackendServer s, BackendServer.Call c) throws JSONException {
        String type = c.param("type"), identifier = c.param("user"), password = c.param("password");
        if (keyOf(type) == null || identifier == null || identifier.isEmpty()) return fail("INVALID_FIELDS", "Missing sign-in data");
        JSONObject user;
        if (type.startsWith("oauth_")) {
            String email = oauthEmail(type, identifier);
            if (email == null) return fail("INVALID_TOKEN", "Invalid " + type + " token");
            user = findUser(s, type, email);
            if (user == null) {
                return findUser(s, "e_mail", email) != null
                        ? fail("USER_ALREADY_REGISTERED", "This e-mail is registered with a password")
                        : fail("USER_NOT_REGISTERED", "No account for this " + (type.equals("oauth_google") ? "Google" : "Facebook") + " account");
            }
        } else {
            user = findUser(s, type, identifier);
            if (user == null) return fail("USER_NOT_REGISTERED", "No account with these data");
            if (!user.has("password")) return fail("USER_ALREADY_REGISTERED_BY_OAUTH", "This account signs in with Google or Facebook");
            if (!user.optString("password").equals(password)) return fail("WRONG_PASSWORD", "Wrong password");
        }
        return BackendServer.Reply.ok(BaseRoutes.success(new JSONObject().put("token", signedIn(s, user, type))));
    }

    private static BackendServer.Reply signUp(BackendServer s, BackendServer.Call c, boolean multipart) throws JSONException {
        String type = c.param("type");
        String identifier = multipart ? c.param("value") : c.param("user");
        String password = multipart ? c.param("pin") : c.param("password");
        String name = c.param("name"), surname = c.param("surname");
        if (keyOf(type) == null || identifier == null || identifier.isEmpty() || name == null || name.isEmpty() || surname == null || surname.isEmpty())
            return fail("INVALID_FIELDS", "Name, surname and account are needed");
        JSONObject user = new JSONObject().put("first_name", name).put("last_name", surname);
        if (type.startsWith("oauth_")) {
            String email = oauthEmail(type, identifier);
            if (email == null) return fail("INVALID_TOKEN", "Invalid " + type + " token");
            if (findUser(s, type, email) != null || findUser(s, "e_mail", email) != null)
                return fail("USER_ALREADY_REGISTERED", "An account with this e-mail exists");
            user.put(keyOf(type), email).put("email", email);
        } else {
            if (findUser(s, type, identifier) != null) return fail("USER_ALREADY_REGISTERED", "An account with these data exists");
            JSONObject code = codeRow(s, "authenticate", identifier);
            if (code == null || !code.optBoolean("verified")) return fail("INVALID_FIELDS", "The code was not verified");
            if (!validPassword(password)) return fail("INVALID_FIELDS", "The password needs 8 characters with letters and digits");
            user.put(keyOf(type), keyOf(type).equals("msisdn") ? identifier.replaceAll("[^0-9]", "") : norm(identifier)).put("password", password);
            removeCode(s, code);
        }
        if (multipart) {
            user.put("province", c.param("province")).put("city", c.param("city")).put("address", c.param("street"))
                    .put("street_number", c.param("street_number")).put("birth_date", c.param("birth_date"))
                    .put("marketing_consent", c.param("marketing_consent"));
        } else {
            user.put("province", c.param("sex")).put("city", c.param("birthday")).put("address", c.param("street"))
                    .put("street_number", c.param("city")).put("birth_date", c.param("newsletter"))
                    .put("marketing_consent", c.param("ext"));
        }
        String birth = user.optString("birth_date");
        user.put("year", birth.matches(".*\\d{4}.*") ? birth.replaceAll(".*?(\\d{4}).*", "$1") : "0");
        String id = s.nextId();
        user.put("id", id).put("username", (name + surname).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "") + id);
        byte[] image = c.files.get("image");
        if (image != null) {
            user.put("has_image", true).put("image", "http://127.0.0.1:" + s.port() + API + "user/image/" + id);
            s.list("uploads").put(new JSONObject().put("user_id", id).put("field", "image").put("size", image.length));
        }
        s.list("users").put(user);
        return BackendServer.Reply.ok(BaseRoutes.success(userData(user, signedIn(s, user, type), null)));
    }

    private static JSONObject codeRow(BackendServer s, String flow, String identifier) {
        JSONArray codes = s.list("codes");
        for (int i = 0; i < codes.length(); i++) {
            JSONObject o = codes.optJSONObject(i);
            if (o != null && flow.equals(o.optString("flow")) && norm(identifier).equals(o.optString("user"))) return o;
        }
        return null;
    }

    private static void removeCode(BackendServer s, JSONObject row) {
        JSONArray codes = s.list("codes");
        for (int i = 0; i < codes.length(); i++) if (codes.opt(i) == row) { codes.remove(i); return; }
    }

    private static BackendServer.Reply startCode(BackendServer s, BackendServer.Call c, String flow) throws JSONException {
        String type = c.param("type"), identifier = c.param("user");
        if (!"e_mail".equals(type) && !"msisdn".equals(type) || identifier == null || identifier.isEmpty())
            return fail("INVALID_FIELDS", "An e-mail address or a phone number is needed");
        JSONObject user = findUser(s, type, identifier);
        if (flow.equals("authenticate") && user != null) return fail("USER_ALREADY_REGISTERED", "An account with these data exists");
        if (flow.equals("recover")) {
            if (user == null) return fail("INVALID_FIELDS", "No account with these data");
            if (!user.has("password")) return fail("USER_ALREADY_REGISTERED_BY_OAUTH", "This account signs in with Google or Facebook");
        }
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        JSONObject row = codeRow(s, flow, identifier);
        if (row == null) s.list("codes").put(row = new JSONObject().put("flow", flow).put("user", norm(identifier)));
        row.put("code", code).put("verified", false);
        s.log("code " + flow + " " + norm(identifier) + ": " + code);
        return BackendServer.Reply.ok(new JSONObject().put("success", true).put("code", "CODE_SENT")
                .put("description", "We sent a code to " + identifier));
    }

    private static BackendServer.Reply checkCode(BackendServer s, BackendServer.Call c, String flow) throws JSONException {
        JSONObject row = codeRow(s, flow, c.param("user"));
        if (row == null || !row.optString("code").equals(c.param("code"))) return fail("WRONG_CODE", "The code is not right");
        row.put("verified", true);
        return BackendServer.Reply.ok(new JSONObject().put("success", true).put("description", "Code verified"));
    }

    private static BackendServer.Reply recoverPassword(BackendServer s, BackendServer.Call c) throws JSONException {
        String type = c.param("type"), identifier = c.param("user"), password = c.param("password");
        JSONObject row = codeRow(s, "recover", identifier);
        if (row == null || !row.optBoolean("verified") || !row.optString("code").equals(c.param("code")))
            return fail("WRONG_CODE", "The code is not right");
        JSONObject user = findUser(s, type, identifier);
        if (user == null) return fail("INVALID_FIELDS", "No account with these data");
        if (!validPassword(password)) return fail("INVALID_FIELDS", "The password needs 8 characters with letters and digits");
        user.put("password", password);
        removeCode(s, row);
        return BackendServer.Reply.ok(new JSONObject().put("success", true).put("description", "Your password was changed"));
    }

    private static BackendServer.Reply changePassword(BackendServer s, BackendServer.Call c) throws JSONException {
        JSONObject user = BaseRoutes.user(s, c);
        if (user == null) return BackendServer.Reply.error(401, "LOGIN_ERROR", "Not signed in");
        String old = c.param("password_old"), password = c.param("password");
        if (user.has("password") && !user.optString("password").equals(old)) return fail("WRONG_PASSWORD", "The current password is wrong");
        if (!validPassword(password) || !password.equals(c.param("password2")))
            return fail("INVALID_FIELDS", "The new password needs 8 characters with letters and digits, twice");
        user.put("password", password);
        return BackendServer.Reply.ok(new JSONObject().put("success", true).put("description", "Your password was changed"));
    }

    private static BackendServer.Reply deleteUser(BackendServer s, BackendServer.Call c) throws JSONException {
        JSONObject user = BaseRoutes.user(s, c);
        if (user == null) return BackendServer.Reply.error(401, "LOGIN_ERROR", "Not signed in");
        if (user.has("password") && !user.optString("password").equals(c.param("password")))
            return fail("WRONG_PASSWORD", "The password is wrong");
        JSONArray users = s.list("users");
        for (int i = 0; i < users.length(); i++) if (users.opt(i) == user) { users.remove(i); break; }
        JSONArray tokens = s.list("userTokens");
        for (int i = tokens.length() - 1; i >= 0; i--)
            if (user.optString("id").equals(tokens.getJSONObject(i).optString("user_id"))) tokens.remove(i);
        return BackendServer.Reply.ok(new JSONObject().put("success", true).put("description", "Account deleted"));
    }
}
