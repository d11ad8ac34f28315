/*
 * Wraps the server's feed and social-graph endpoints, one method per call. Each public method
 * builds a relative path (query values go through Uri.encode), an optional JSON body and a Parser
 * lambda, and passes them to send. send turns these into a Volley StringRequest against
 * api_base_url and adds the bearer token chosen at request time. It decodes the answer as UTF-8
 * and runs the parser, so network failures and parse failures both end in the callback's onError.
 * Methods that still take a CoreResponseListener go through toParsed, which adapts it to the same
 * ParsedResponse path.
 */
package it.qualebex.qualebex.core.controllers;

import android.content.Context;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.uielements.VolleyUi;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.qualebex.core.models.SubscriptionOption;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.core.models.usercontent.UserContent;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.likedislike.LikeStatus;
import it.qualebex.qualebex.utils.QualeBexSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * REST calls of the feed and of the social graph: news feed, zones, follows, users, blocks,
 * ignored users, dislikes and messages to a user. Every request carries the user token, or the
 * guest token when nobody is logged in.
 */
public class FeedCtrl extends CoreController
{
    /** Turns a JSON answer into the caller's result. */
    interface Parser<T>
    {
        /**
         * Receives the raw response text; a JSONException thrown here is caught in send and
         * reported through the callback's onError with the exception's message.
         */
        T parse(String body) throws JSONException;
    }

    /** A user's public profile: the author fields and the bio. */
    public static class ProfileAuthor extends CommentAuthor
    {
        private final String bio;

        public ProfileAuthor(JSONObject json)
        {
            super(json);
            // Falls back to an empty string when the JSON has no bio key.
            bio = json.optString("bio", "");
        }

        public String getBio() { return bio; }
    }

    public FeedCtrl(VolleyUi view)
    {
        super(view);
    }

    public QualeBexSession getSession()
    {
        // Looked up from the view's context on every call rather than kept in a field.
        return QualeBexSession.getInstance(getView().getContext());
    }

    public boolean isLoggedIn()
    {
        return getSession().isLoggedIn();
    }

    /* News feed and zones                                                                    */

    /** The news built from the user's follows, limited to a zone when subscription is not empty. */
    public void getSubscriptionNews(int page, String subscription, ParsedResponse<List<FeedModel>> callback)
    {
        // A null subscription is sent as an empty value rather than left out: page 2 with null
        // gives feed/news?page=2&subscription=. The page number is passed on unchecked.
        String path = "feed/news?page=" + page + "&subscription=" + Uri.encode(subscription == null ? "" : subscription);
        send(Request.Method.GET, path, null, body -> FeedModel.listFromJson(new JSONArray(body)), callback);
    }

    /** The zones; the listener gets a List of SubscriptionOption. */
    public void getSubscriptionOptions(CoreResponseListener listener)
    {
        // Each array element becomes one SubscriptionOption in array order, and the untyped
        // listener receives the whole List as its result.
        send(Request.Method.GET, "feed/subscription-options", null, body -> {
            JSONArray array = new JSONArray(body);
            List<SubscriptionOption> options = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) options.add(SubscriptionOption.fromJson(array.getJSONObject(i)));
            return options;
        }, toParsed(listener));
    }

    /* Follows                                                                                */

    /** The followable feeds of a type, each with the user's subscribe flag. */
    public void getFollowable(FeedModel.FeedType type, ParsedResponse<List<FeedModel>> callback)
    {
        // The enum constant's name goes into the query as it is, without encoding.
        send(Request.Method.GET, "follows?type=" + type.name(), null, body -> FeedModel.listFromJson(new JSONArray(body)), callback);
    }

    /** Follows the feed if the model is not subscribed yet, else unfollows it. */
    public void follow(FeedModel feed, ParsedResponse<JSONObject> callback)
    {
        // The subscribe flag sent is the opposite of the model's current one, so a feed already
        // subscribed is sent subscribe false. The model itself is not changed here, so the caller
        // must update it after the answer.
        JSONObject body = new JSONObject();
        try {
            body.put("feed_id", feed.getId()).put("subscribe", !feed.isSubscribe());
        } catch (JSONException ignored) {
        }
        send(Request.Method.POST, "follows", body, JSONObject::new, callback);
    }

    /** Follows or unfollows a user. */
    public void followUser(String userId, boolean follow, ParsedResponse<JSONObject> callback)
    {
        JSONObject body = new JSONObject();
        try {
            // Users share the follows endpoint with other feeds: a user's feed id is the id with
            // user- in front, so 42 becomes user-42.
            body.put("feed_id", "user-" + userId).put("subscribe", follow);
        } catch (JSONException ignored) {
        }
        send(Request.Method.POST, "follows", body, JSONObject::new, callback);
    }

    /* Users                                                                                  */

    public void getUser(String userId, ParsedResponse<CommentAuthor> callback)
    {
        // Parsed as ProfileAuthor, so a caller that needs the bio can cast the CommentAuthor it
        // receives.
        send(Request.Method.GET, "users/" + Uri.encode(userId), null, body -> new ProfileAuthor(new JSONObject(body)), callback);
    }

    /** The user's own feed first (subscribe = followed by me, not_subscribable = blocked), then the feeds the user follows. */
    public void getUserFeeds(String userId, ParsedResponse<List<FeedModel>> callback)
    {
        send(Request.Method.GET, "users/" + Uri.encode(userId) + "/feeds", null, body -> FeedModel.listFromJson(new JSONArray(body)), callback);
    }

    /** The user's own published contents. */
    public void getUserContents(String userId, ParsedResponse<List<ContentDetails>> callback)
    {
        send(Request.Method.GET, "users/" + Uri.encode(userId) + "/contents", null, body -> {
            JSONArray array = new JSONArray(body);
            List<ContentDetails> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(new ContentDetails(array.getJSONObject(i)));
            return list;
        }, callback);
    }

    /** The user's articles with their review status. */
    public void getUserArticles(String userId, ParsedResponse<List<UserContent>> callback)
    {
        send(Request.Method.GET, "users/" + Uri.encode(userId) + "/articles", null, body -> {
            JSONArray array = new JSONArray(body);
            List<UserContent> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(new UserContent(array.getJSONObject(i)));
            return list;
        }, callback);
    }

    /** What the user liked. */
    public void getUserLikes(String userId, ParsedResponse<List<LikeStatus>> callback)
    {
        send(Request.Method.GET, "users/" + Uri.encode(userId) + "/likes", null, body -> {
            JSONArray array = new JSONArray(body);
            List<LikeStatus> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(new LikeStatus(array.getJSONObject(i)));
            return list;
        }, callback);
    }

    /** The users of a zone. */
    public void getUsers(String zone, ParsedResponse<List<User>> callback)
    {
        // As in getSubscriptionNews, a null zone becomes an empty zone parameter rather than an
        // omitted one.
        send(Request.Method.GET, "users?zone=" + Uri.encode(zone == null ? "" : zone), null, FeedCtrl::users, callback);
    }

    public void blockUser(String userId, ParsedResponse<JSONObject> callback)
    {
        // POST with no body. The answer is parsed as a JSON object, so an empty or non-object
        // answer reaches onError even on HTTP success.
        send(Request.Method.POST, "users/" + Uri.encode(userId) + "/block", null, JSONObject::new, callback);
    }

    public void unblockUser(String userId, CoreResponseListener listener)
    {
        // Same path as blockUser but with DELETE; the untyped listener is adapted through
        // toParsed.
        send(Request.Method.DELETE, "users/" + Uri.encode(userId) + "/block", null, JSONObject::new, toParsed(listener));
    }

    /** The users whose content the user hides. */
    public void getIgnoreUserList(ParsedResponse<List<User>> callback)
    {
        send(Request.Method.GET, "users/ignored", null, FeedCtrl::users, callback);
    }

    public void setUserIgnore(User user, boolean ignore, ParsedResponse<JSONObject> callback)
    {
        // One path for both directions: POST adds the user to the ignored list and DELETE removes
        // them.
        send(ignore ? Request.Method.POST : Request.Method.DELETE, "users/ignored/" + Uri.encode(user.getId()), null, JSONObject::new, callback);
    }

    /* Dislikes                                                                               */

    public void getDislikes(ParsedResponse<List<Dislike>> callback)
    {
        send(Request.Method.GET, "dislikes", null, body -> {
            JSONArray array = new JSONArray(body);
            List<Dislike> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(Dislike.fromJson(array.getJSONObject(i)));
            return list;
        }, callback);
    }

    public void setDislikeDisabled(Dislike dislike, boolean disabled, ParsedResponse<JSONObject> callback)
    {
        JSONObject body = new JSONObject();
        try {
            body.put("disabled", disabled);
        } catch (JSONException ignored) {
        }
        // Only the disabled flag is sent; the dislike is addressed by its encoded id in the path.
        send(Request.Method.PUT, "dislikes/" + Uri.encode(dislike.getId()), body, JSONObject::new, callback);
    }

    /* Messages                                                                               */

    /** Sends a message to a user, about an item when itemId is set. */
    public void sendUserMessage(String receiverId, String itemId, String text, ParsedResponse<JSONObject> callback)
    {
        JSONObject body = new JSONObject();
        try {
            // A null itemId is sent as an empty item_id, so the key is present even for a message
            // that is not about an item.
            body.put("text", text).put("item_id", itemId == null ? "" : itemId);
        } catch (JSONException ignored) {
        }
        send(Request.Method.POST, "users/" + Uri.encode(receiverId) + "/messages", body, JSONObject::new, callback);
    }

    /* Plumbing                                                                               */

    static List<User> users(String body) throws JSONException
    {
        // Shared by getUsers and getIgnoreUserList; the answer must be a top-level JSON array,
        // otherwise the JSONException goes to onError.
        JSONArray array = new JSONArray(body);
        List<User> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(User.fromJson(array.getJSONObject(i)));
        return list;
    }

    // a CoreResponseListener fed through a ParsedResponse; errors keep the server's code as message
    @SuppressWarnings("unchecked")
    static <T> ParsedResponse<T> toParsed(CoreResponseListener listener)
    {
        // The result object reaches the listener unchanged, and the message is wrapped in a new
        // VolleyError so that listeners written for Volley errors still work. The unchecked
        // warning comes from the raw listener type.
        return new ParsedResponse<T>() {
            @Override
            public void onSuccess(T result) { listener.onSuccess(result); }

            @Override
            public void onError(String message) { listener.onError(new VolleyError(message)); }
        };
    }

    /** Sends one request to the server api_base_url names and parses its answer. */
    <T> void send(int method, String path, JSONObject body, Parser<T> parser, ParsedResponse<T> callback)
    {
        Context context = getView().getContext();
        // The path is appended directly, with no separator added between it and the base URL.
        String url = context.getString(R.string.api_base_url) + path;
        // The success branch reports either the parsed value or the JSON error, never both; the
        // early return after onError ensures this.
        StringRequest request = new StringRequest(method, url, response -> {
            T result;
            try {
                result = parser.parse(response);
            } catch (JSONException e) {
                callback.onError(e.getMessage());
                return;
            }
            callback.onSuccess(result);
        }, error -> callback.onError(errorMessage(error)))
        {
            @Override
            public Map<String, String> getHeaders()
            {
                Map<String, String> headers = new HashMap<>();
                QualeBexSession session = QualeBexSession.getInstance(context);
                // The token is chosen when Volley asks for headers, not when send is called, so a
                // login in between is taken into account. With no token at all, the request goes
                // out without an Authorization header.
                String token = session.isLoggedIn() ? session.getUserToken(context) : session.getGuestToken();
                if (token != null) headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            public String getBodyContentType()
            {
                // Declared for every request, including GET and DELETE requests that carry no
                // body.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody()
            {
                // A null body returns null, which Volley treats as a request without a body.
                return body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
            }

            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response)
            {
                // The bytes are always decoded as UTF-8, whatever charset the response headers
                // name; the cache entry is still built from those headers.
                return com.android.volley.Response.success(new String(response.data, StandardCharsets.UTF_8),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        addToQueue(request);
    }

    // the description of the server's {"code", "description"} answer, else null
    static String errorMessage(VolleyError error)
    {
        // Reads the description field of a JSON error body, then the code field, then null when
        // the JSON has neither; for example, {"code":"E1"} gives E1. Volley's own message is used
        // only when there is no body or the body is not JSON.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                JSONObject json = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                return json.optString("description", json.optString("code", null));
            } catch (JSONException ignored) {
            }
        }
        return error.getMessage();
    }
}
