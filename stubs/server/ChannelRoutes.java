package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the server stand-in (see BackendServer). The News and Channels tabs' requests and the filtered listings:
 * - GET  API home/pages, home/blocks?page=N: the home pages of blocks ("homePages": [[block...]...]);
 * - GET  API channels/list, channels/featured, channels/dossier: the channels the token has not
 *   blocked ("channels", "channelsFeatured", "channelsDossier"); POST API channels/block {name}
 *   blocks one ("channelBlocks" [{token, name}]); GET API channels/blocks: each article channel's
 *   latest item as a block;
 * - GET  API item/list/[by_zone/]?channel=&model=&page=: a channel's items ("channelItems"), newest
 *   first, 10 a page from page 1; by_zone gives the items of the user's city;
 * - GET  API filters/{listing}: a listing's filters ("listingFilters"); GET API list/{listing}?page=
 *   &<single key>=&<multi key>=a,b&q=: its items ("listings"), filtered by day (today, tomorrow,
 *   week), by type and by title, sorted by day;
 * - GET  API map/items: the listed events that have a position.
 * Items whose event has "day_offset" get their date_from made from today when the server starts.
 */
public final class ChannelRoutes {
    static final int PAGE_SIZE = 10;

    private ChannelRoutes() {
    }

    static void register(BackendServer s) {
        datesFromToday(s);
        String api = BaseRoutes.API;
        s.on("GET", api + "home/pages", c -> BackendServer.Reply.ok(new JSONObject().put("count", s.list("homePages").length())));
        s.on("GET", api + "home/blocks", c -> {
            JSONArray pages = s.list("homePages");
            int page = intParam(c, "page", 0);
            if (page < 0 || page >= pages.length()) return BackendServer.Reply.error(404, "NOT_FOUND", "No home page " + page);
            return BackendServer.Reply.ok(new JSONObject().put("blocks", pages.getJSONArray(page)));
        });
        s.on("GET", api + "channels/list", c -> channels(s, c, "channels"));
        s.on("GET", api + "channels/featured", c -> channels(s, c, "channelsFeatured"));
        s.on("GET", api + "channels/dossier", c -> channels(s, c, "channelsDossier"));
        s.on("POST", api + "channels/block", c -> {
            BackendServer.Reply bad = BaseRoutes.checkToken(s, c, false);
            if (bad != null) return bad;
            String name = c.param("name");
            if (name == null || name.isEmpty()) return BackendServer.Reply.error(400, "INVALID_FIELDS", "name missing");
            if (!blocked(s, c, name)) s.list("channelBlocks").put(new JSONObject().put("token", BaseRoutes.token(c)).put("name", name));
            return BackendServer.Reply.ok(BaseRoutes.success(new JSONObject().put("name", name)));
        });
        s.on("GET", api + "channels/blocks", c -> {
            JSONArray blocks = new JSONArray();
            JSONArray channels = s.list("channels");
            for (int i = 0; i < channels.length(); i++) {
                JSONObject channel = channels.getJSONObject(i);
                if (!channel.optString("type", "normal").equals("normal") || blocked(s, c, channel.optString("name"))) continue;
                List<JSONObject> items = items(s.list("channelItems"), "channel", channel.optString("name"));
                if (items.isEmpty()) continue;
                JSONObject latest = items.get(0);
                JSONObject news = new JSONObject().put("title", latest.optString("title")).put("channel", channel.optString("name"));
                if (latest.has("image")) news.put("image", latest.getString("image"));
                blocks.put(new JSONObject().put("type", "headline").put("title", channel.optString("title"))
                        .put("action", channel).put("news", new JSONArray().put(news)));
            }
            return BackendServer.Reply.ok(new JSONObject().put("blocks", blocks));
        });
        s.on("GET", api + "item/list/*", c -> {
            List<JSONObject> items;
            if (c.path.endsWith("/by_zone/") || c.path.endsWith("/by_zone")) {
                JSONObject user = BaseRoutes.user(s, c);
                items = items(s.list("channelItems"), "zone", user != null ? user.optString("city") : null);
            } else if (c.param("model") != null) {
                items = items(s.list("channelItems"), "kind", c.param("model"));
            } else {
                items = items(s.list("channelItems"), "channel", c.param("channel"));
            }
            return page(items, intParam(c, "page", 1));
        });
        s.on("GET", api + "filters/*", c -> {
            JSONObject filters = s.db.optJSONObject("listingFilters");
            String listing = c.path.substring((api + "filters/").length());
            if (filters == null || !filters.has(listing)) return BackendServer.Reply.error(404, "NOT_FOUND", "No listing " + listing);
            return BackendServer.Reply.ok(filters.getJSONObject(listing));
        });
        s.on("GET", api + "list/*", c -> {
            String listing = c.path.substring((api + "list/").length());
            JSONObject filters = s.db.optJSONObject("listingFilters");
            JSONObject all = s.db.optJSONObject("listings");
            if (filters == null || all == null || !filters.has(listing)) return BackendServer.Reply.error(404, "NOT_FOUND", "No listing " + listing);
            JSONObject group = filters.getJSONObject(listing);
            String when = c.param(group.getJSONObject("single").getString("key"));
            String types = c.param(group.getJSONObject("multi").getString("key"));
            String q = c.param("q");
            List<String> typeList = types == null || types.isEmpty() ? null : Arrays.asList(types.split(","));
            List<JSONObject> items = new ArrayList<>();
            JSONArray a = all.optJSONArray(listing);
            for (int i = 0; a != null && i < a.length(); i++) {
                JSONObject item = a.getJSONObject(i);
                if (!onDay(item, when)) continue;
                if (typeList != null && !typeList.contains(item.optString("type"))) continue;
                if (q != null && !q.isEmpty() && !item.optString("title").toLowerCase().contains(q.toLowerCase())) continue;
                items.add(item);
            }
            items.sort((x, y) -> day(x).compareTo(day(y)));
            return page(items, intParam(c, "page", 1));
        });
        s.on("GET", api + "map/items", c -> {
            JSONArray out = new JSONArray();
            JSONObject all = s.db.optJSONObject("listings");
            JSONArray a = all != null ? all.optJSONArray("events") : null;
            for (int i = 0; a != null && i < a.length(); i++) {
                JSONObject event = a.getJSONObject(i).optJSONObject("event");
                if (event != null && event.has("lat") && event.has("lng")) out.put(a.getJSONObject(i));
            }
            return BackendServer.Reply.ok(new JSONObject().put("total", out.length()).put("items", out));
        });
    }

    static int intParam(BackendServer.Call c, String name, int fallback) {
        try {
            return Integer.parseInt(c.param(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static boolean blocked(BackendServer s, BackendServer.Call c, String name) {
        String token = BaseRoutes.token(c);
        JSONArray a = s.list("channelBlocks");
        for (int i = 0; token != null && i < a.length(); i++) {
            JSONObject row = a.optJSONObject(i);
            if (token.equals(row.optString("token")) && name.equals(row.optString("name"))) return true;
        }
        return false;
    }

    static BackendServer.Reply channels(BackendServer s, BackendServer.Call c, String collection) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray a = s.list(collection);
        for (int i = 0; i < a.length(); i++)
            if (!blocked(s, c, a.getJSONObject(i).optString("name"))) out.put(a.getJSONObject(i));
        return BackendServer.Reply.ok(new JSONObject().put("channels", out));
    }

    /** The items whose field equals value, newest first. */
    static List<JSONObject> items(JSONArray all, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.optJSONObject(i);
            if (value != null && value.equals(item.optString(field, null))) out.add(item);
        }
        out.sort((x, y) -> y.optString("created").compareTo(x.optString("created")));
        return out;
    }

    static BackendServer.Reply page(List<JSONObject> items, int page) throws JSONException {
        if (page < 1) return BackendServer.Reply.error(400, "INVALID_FIELDS", "pages start at 1");
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) out.put(items.get(i));
        return BackendServer.Reply.ok(new JSONObject().put("total", items.size()).put("page", page).put("items", out));
    }

    static String day(JSONObject item) {
        JSONObject event = item.optJSONObject("event");
        return event != null ? event.optString("date_from") : "";
    }

    /** Whether the item takes place on the named day: today, tomorrow, week (the next 7 days). */
    static boolean onDay(JSONObject item, String when) {
        if (when == null || when.isEmpty() || when.equals("all")) return true;
        JSONObject event = item.optJSONObject("event");
        if (event == null || event.optString("date_from").isEmpty()) return false;
        LocalDate from = LocalDate.parse(event.optString("date_from"));
        LocalDate to = event.optString("date_to").isEmpty() ? from : LocalDate.parse(event.optString("date_to"));
        LocalDate start = LocalDate.now(), end = start;
        if (when.equals("tomorrow")) start = end = start.plusDays(1);
        else if (when.equals("week")) end = start.plusDays(6);
        else if (!when.equals("today")) return false;
        return !from.isAfter(end) && !to.isBefore(start);
    }

    static void datesFromToday(BackendServer s) {
        JSONObject all = s.db.optJSONObject("listings");
        if (all == null) return;
        for (java.util.Iterator<String> names = all.keys(); names.hasNext(); ) {
            JSONArray a = all.optJSONArray(names.next());
            for (int i = 0; a != null && i < a.length(); i++) {
                JSONObject event = a.optJSONObject(i).optJSONObject("event");
                if (event == null || !event.has("day_offset")) continue;
                LocalDate from = LocalDate.now().plusDays(event.optInt("day_offset"));
                try {
                    event.put("date_from", from.toString()).put("date_to", from.plusDays(event.optInt("days", 1) - 1).toString());
                    event.remove("day_offset");
                } catch (JSONException ignored) {
                }
            }
        }
    }
}
