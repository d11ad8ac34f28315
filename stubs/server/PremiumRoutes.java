package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Part of the server stand-in (see BackendServer). Premium requests: the paywall's pages and offers, the premium user token (the id store
 * purchases are made under), purchase reports, restore, entitlements and the premium newsletter.
 * State: "premiumPages" (seeded), "premiumAccounts" (one per caller account: uuid, entitlement,
 * newsletter) and "premiumOrders" (the purchases reported).
 */
final class PremiumRoutes {
    private PremiumRoutes() {
    }

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    static void register(BackendServer s) {
        s.on("GET", BaseRoutes.API + "premium/products", c -> BackendServer.Reply.ok(BaseRoutes.success(new JSONObject().put("items", s.list("premiumPages")))));
        s.on("POST", BaseRoutes.API + "premium/offers", c -> offers(s, c));
        s.on("GET", BaseRoutes.API + "premium/token", c -> {
            BackendServer.Reply bad = BaseRoutes.checkToken(s, c, false);
            return bad != null ? bad : BackendServer.Reply.ok(BaseRoutes.success(new JSONObject().put("token", premiumAccount(s, c).getString("uuid"))));
        });
        s.on("POST", BaseRoutes.API + "premium/purchase", c -> purchase(s, c));
        s.on("POST", BaseRoutes.API + "premium/restore", c -> restore(s, c));
        s.on("POST", BaseRoutes.API + "premium/entitlements", c -> {
            BackendServer.Reply bad = BaseRoutes.checkToken(s, c, false);
            if (bad != null) return bad;
            JSONObject a = premiumAccount(s, c);
            JSONObject e = a.optJSONObject("entitlement");
            return e == null ? BackendServer.Reply.error(404, "NOT_PREMIUM", "No premium subscription") : BackendServer.Reply.ok(BaseRoutes.success(e));
        });
        s.on("GET", BaseRoutes.API + "premium/newsletter", c -> {
            BackendServer.Reply bad = BaseRoutes.checkToken(s, c, false);
            if (bad != null) return bad;
            JSONObject a = premiumAccount(s, c);
            JSONObject user = BaseRoutes.user(s, c);
            return BackendServer.Reply.ok(BaseRoutes.success(new JSONObject()
                    .put("user_email", user == null ? "" : user.optString("email", ""))
                    .put("newsletter_email", a.optString("newsletter_email", ""))
                    .put("newsletter_subscribed", a.optBoolean("newsletter_subscribed"))));
        });
        s.on("POST", BaseRoutes.API + "premium/newsletter", c -> {
            BackendServer.Reply bad = BaseRoutes.checkToken(s, c, false);
            if (bad != null) return bad;
            JSONObject a = premiumAccount(s, c);
            if (a.optJSONObject("entitlement") == null) return BackendServer.Reply.error(403, "NOT_PREMIUM", "No premium subscription");
            String email = c.param("email") == null ? "" : c.param("email").trim();
            if (!email.isEmpty() && !EMAIL.matcher(email).matches()) return BackendServer.Reply.error(400, "INVALID_EMAIL", "Invalid e-mail address");
            a.put("newsletter_email", email);
            a.put("newsletter_subscribed", "true".equals(c.param("subscribe")));
            return BackendServer.Reply.ok(BaseRoutes.success(new JSONObject()));
        });
        registerWizard(s);
    }

    /** The caller's premium record (made on first use), keyed by user id, else by the guest's device. */
    private static JSONObject premiumAccount(BackendServer s, BackendServer.Call c) throws JSONException {
        String key = accountKey(s, c);
        JSONObject a = s.find("premiumAccounts", "account", key);
        if (a == null) {
            a = new JSONObject().put("account", key).put("uuid", UUID.randomUUID().toString());
            s.list("premiumAccounts").put(a);
        }
        return a;
    }

    /** The store product the subscription is sold as: the first page's first product. */
    private static String storeProduct(BackendServer s) {
        JSONObject page = s.list("premiumPages").optJSONObject(0);
        JSONArray products = page == null ? null : page.optJSONArray("products");
        JSONObject first = products == null ? null : products.optJSONObject(0);
        return first == null ? "" : first.optString("product_id");
    }

    private static void grant(BackendServer s, JSONObject account, JSONObject order) throws JSONException {
        account.put("entitlement", new JSONObject()
                .put("key", "pk-" + order.getString("order_id"))
                .put("premium_subscriber", true)
                .put("premium_content", new JSONObject().put("title", order.getString("product"))));
    }

    /** A store purchase reported by the app; made under the caller's premium user token. */
    private static BackendServer.Reply purchase(BackendServer s, BackendServer.Call c) throws JSONException {
        BackendServer.Reply bad = BaseRoutes.checkToken(s, c, false);
        if (bad != null) return bad;
        JSONObject a = premiumAccount(s, c);
        String orderId = c.param("order_id");
        if (orderId == null || orderId.isEmpty()) return BackendServer.Reply.error(400, "INVALID_ORDER", "Missing order id");
        if (!a.getString("uuid").equals(c.param("user_id"))) return BackendServer.Reply.error(403, "INVALID_ORDER", "The purchase was not made under this account");
        JSONObject order = s.find("premiumOrders", "order_id", orderId);
        if (order == null) {
            order = new JSONObject().put("order_id", orderId).put("uuid", a.getString("uuid"))
                    .put("product", storeProduct(s)).put("product_type", c.param("product_type"))
                    .put("content_id", c.param("content_id") == null ? "" : c.param("content_id"))
                    .put("price", c.param("price") == null ? "" : c.param("price"))
                    .put("dmp", c.param("dmp") == null ? "" : c.param("dmp"));
            s.list("premiumOrders").put(order);
        } else if (!order.getString("uuid").equals(a.getString("uuid"))) {
            return BackendServer.Reply.error(409, "ORDER_ALREADY_USED", "The order belongs to another account");
        }
        grant(s, a, order);
        s.log("premium purchase " + orderId + " for " + a.getString("account"));
        return BackendServer.Reply.ok(BaseRoutes.success(new JSONObject().put("order_id", orderId)));
    }

    /**
     * Moves a reported purchase to the caller's account: the order made under the given premium
     * user token (uuid), else the one reported from the same device (dmp).
     */
    private static BackendServer.Reply restore(BackendServer s, BackendServer.Call c) throws JSONException {
        BackendServer.Reply bad = BaseRoutes.checkToken(s, c, false);
        if (bad != null) return bad;
        JSONObject a = premiumAccount(s, c);
        String uuid = c.param("uuid"), dmp = c.param("dmp");
        JSONObject found = null;
        JSONArray orders = s.list("premiumOrders");
        for (int i = orders.length() - 1; i >= 0 && found == null; i--) {
            JSONObject o = orders.getJSONObject(i);
            if (uuid != null && !uuid.isEmpty() && uuid.equals(o.optString("uuid"))) found = o;
            else if (dmp != null && !dmp.isEmpty() && dmp.equals(o.optString("dmp"))) found = o;
        }
        if (found == null) return BackendServer.Reply.error(404, "NO_PURCHASE", "No purchase to restore");
        grant(s, a, found);
        s.log("premium restore " + found.getString("order_id") + " to " + a.getString("account"));
        return BackendServer.Reply.ok(BaseRoutes.success(new JSONObject()));
    }

    /** The paywall pages whose products the store offers: tag -> product id. */
    private static BackendServer.Reply offers(BackendServer s, BackendServer.Call c) throws JSONException {
        JSONObject map = c.json().optJSONObject("offers");
        JSONArray items = new JSONArray();
        JSONArray pages = s.list("premiumPages");
        for (int i = 0; i < pages.length(); i++) {
            JSONObject page = new JSONObject(pages.getJSONObject(i).toString());
            JSONArray kept = new JSONArray();
            JSONArray products = page.optJSONArray("products");
            for (int j = 0; products != null && j < products.length(); j++) {
                JSONObject p = products.getJSONObject(j);
                boolean offered = false;
                for (Iterator<String> k = map == null ? null : map.keys(); k != null && k.hasNext(); ) {
                    if (p.optString("id").equals(map.optString(k.next()))) offered = true;
                }
                if (offered) kept.put(p);
            }
            page.put("products", kept);
            items.put(page);
        }
        return BackendServer.Reply.ok(BaseRoutes.success(new JSONObject().put("items", items)));
    }

    /** The caller's account: its user id, else its guest device (the token must have been checked). */
    static String accountKey(BackendServer s, BackendServer.Call c) {
        JSONObject user = BaseRoutes.user(s, c);
        JSONObject guest = s.find("guestTokens", "token", BaseRoutes.token(c));
        return user != null ? "user:" + user.optString("id") : "device:" + (guest == null ? "" : guest.optString("device_id"));
    }

    /** The caller's row of a collection keyed by "account", made on first use. */
    private static JSONObject row(BackendServer s, String collection, String key) throws JSONException {
        JSONObject r = s.find(collection, "account", key);
        if (r == null) s.list(collection).put(r = new JSONObject().put("account", key));
        return r;
    }

    private static boolean contains(JSONArray ids, String id) {
        for (int i = 0; ids != null && i < ids.length(); i++) if (ids.optString(i).equals(id)) return true;
        return false;
    }

    /** Copies of the rows (filtered), each with "subscribe" = its id is among chosen. */
    private static JSONArray rows(JSONArray source, JSONArray chosen, java.util.function.Predicate<JSONObject> keep) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < source.length(); i++) {
            JSONObject r = source.getJSONObject(i);
            if (keep.test(r)) out.put(new JSONObject(r.toString()).put("subscribe", contains(chosen, r.optString("id"))));
        }
        return out;
    }

    /**
     * Feed wizard and editorial preferences. State: "wizardFeeds", "wizardTopics",
     * "wizardAuthors", "editorialCategories" (seeded); "wizardChoices" and "editorialPrefs" (one
     * row per account).
     */
    private static void registerWizard(BackendServer s) {
        s.on("GET", BaseRoutes.API + "wizard/feeds", c -> {
            BackendServer.Reply bad = BaseRoutes.checkToken(s, c, true);
            if (bad != null) return bad;
            JSONObject choices = row(s, "wizardChoices", accountKey(s, c));
            if (choices.optBoolean("completed")) return BackendServer.Reply.error(409, "WIZARD_ALREADY_COMPLETED", "The wizard was already completed");
            return BackendServer.Reply.ok(rows(s.list("wizardFeeds"), choices.optJSONArray("feeds"), r -> true));
        });
        s.on("GET", BaseRoutes.API + "wizard/topics", c -> {
            BackendServer.Reply bad = BaseRoutes.checkToken(s, c, true);
            if (bad != null) return bad;
            String type = c.param("type") == null ? "" : c.param("type");
            JSONObject choices = row(s, "wizardChoices", accountKey(s, c));
            return BackendServer.Reply.ok(rows(s.list("wizardTopics"), choices.optJSONArray("topics"), r -> r.optString("feed_type").equalsIgnoreCase(type)));
        });
        s.on("GET", BaseRoutes.API + "wizard/follows", c -> {
            BackendServer.Reply bad = BaseRoutes.checkToken(s, c, true);
            if (bad != null) return bad;
            JSONArray picked = new JSONArray();
            for (String id : (c.param("ids") == null ? "" : c.param("ids")).split(",")) if (!id.isEmpty()) picked.put(id);
            JSONObject choices = row(s, "wizardChoices", accountKey(s, c));
            return BackendServer.Reply.ok(rows(s.list("wizardAuthors"), choices.optJSONArray("follows"), r -> {
                JSONArray topics = r.optJSONArray("topics");
                for (int i = 0; topics != null && i < topics.length(); i++) if (contains(picked, topics.optString(i))) return true;
                return false;
            }));
        });
        s.on("POST", BaseRoutes.API + "wizard/complete", c -> {
            BackendServer.Reply bad = BaseRoutes.checkToken(s, c, false);
            if (bad != null) return bad;
            JSONObject body = c.json();
            JSONObject choices = row(s, "wizardChoices", accountKey(s, c));
            if (choices.optBoolean("completed")) return BackendServer.Reply.error(409, "WIZARD_ALREADY_COMPLETED", "The wizard was already completed");
            for (String k : new String[]{"feeds", "topics", "follows"}) {
                choices.put(k, body.optJSONArray(k) == null ? new JSONArray() : body.optJSONArray(k));
            }
            choices.put("completed", true);
            return BackendServer.Reply.ok(new JSONObject().put("success", true));
        });
        s.on("GET", BaseRoutes.API + "editorial/categories", c -> {
            BackendServer.Reply bad = BaseRoutes.checkToken(s, c, true);
            if (bad != null) return bad;
            JSONArray off = row(s, "editorialPrefs", accountKey(s, c)).optJSONArray("disabled");
            JSONArray out = new JSONArray();
            JSONArray all = s.list("editorialCategories");
            for (int i = 0; i < all.length(); i++) {
                JSONObject r = all.getJSONObject(i);
                out.put(new JSONObject().put("id", r.optString("id")).put("name", r.optString("name")).put("disabled", contains(off, r.optString("id"))));
            }
            return BackendServer.Reply.ok(out);
        });
        s.on("POST", BaseRoutes.API + "editorial/prefs", c -> {
            BackendServer.Reply bad = BaseRoutes.checkToken(s, c, false);
            if (bad != null) return bad;
            JSONArray asked = c.json().optJSONArray("disabled");
            JSONArray kept = new JSONArray();
            for (int i = 0; asked != null && i < asked.length(); i++) {
                if (s.find("editorialCategories", "id", asked.optString(i)) == null) return BackendServer.Reply.error(400, "INVALID_FIELDS", "Unknown category " + asked.optString(i));
                kept.put(asked.optString(i));
            }
            row(s, "editorialPrefs", accountKey(s, c)).put("disabled", kept);
            return BackendServer.Reply.ok(BaseRoutes.success(new JSONObject()));
        });
    }
}
