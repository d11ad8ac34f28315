/*
 * Sends the content page's requests. Every public call names a path and a body and goes through
 * send. send first gets a token from UICtrl, then sends the request through UICtrl's REST helper
 * and reduces the answer to a Result. Each Result carries exactly one of a JSON response or an
 * error code.
 */
package it.qualebex.qualebex.core.controllers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import it.qualebex.qualebex.core.models.ApiURL;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreResponseListener;

/**
 * REST calls of the content page: content detail, comments, likes, notifications.
 */
public class ContentCtrl
{
    public interface Result
    {
        /**
         * On success, response is non-null and error is null. On any failure, response is null and
         * error holds a code such as NO_TOKEN or network_error.
         */
        void onResult(JSONObject response, String error);
    }

    public final Context context;
    public final UICtrl ui;

    public ContentCtrl(Context context)
    {
        this.context = context.getApplicationContext();
        // UICtrl reaches the application context through this lambda, so it never holds a screen.
        ui = new UICtrl(() -> this.context);
    }

    public static String getContentUrl(String baseUrl, String id)
    {
        // A null base uses APICtrl's API root. A base with or without a trailing slash gets
        // exactly one slash before "contents/", so "api" and "api/" with id 42 both give
        // "api/contents/42".
        String base = baseUrl == null ? APICtrl.getApiUrl("") : baseUrl;
        return (base.endsWith("/") ? base : base + "/") + "contents/" + id;
    }

    // relative paths are paths of the mobile API; the .example hosts are pointed at the server
    public String toServer(String url)
    {
        return url.startsWith("http") ? ApiURL.rewrite(url) : APICtrl.getApiUrl(url);
    }

    /** Sends a request with the user's token, or a guest token (fetched or refreshed by the base). */
    public void send(int method, String url, JSONObject body, Result result)
    {
        // The request waits for a token; if none can be had, no request is sent and the caller
        // gets NO_TOKEN.
        ui.getToken(new CoreController.ParsedResponse<String>()
        {
            @Override
            public void onSuccess(String token)
            {
                ui.rest.objectRequest(method, toServer(url), token, body, new CoreResponseListener<JSONObject>()
                {
                    @Override
                    public void onSuccess(JSONObject response)
                    {
                        // A missing "success" counts as true. {"success":false} gives "error"
                        // unless the body has a "code". {"response":{"id":1}} gives just {"id":1},
                        // while a body without "response" is passed whole.
                        if (!response.optBoolean("success", true)) result.onResult(null, response.optString("code", "error"));
                        else result.onResult(response.optJSONObject("response") != null ? response.optJSONObject("response") : response, null);
                    }

                    @Override
                    public void onError(VolleyError error)
                    {
                        // An error body's "code" wins; no body, a non-JSON body or a missing code
                        // gives network_error.
                        String code = "network_error";
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            try {
                                code = new JSONObject(new String(error.networkResponse.data, "UTF-8")).optString("code", code);
                            } catch (Exception ignore) {
                            }
                        }
                        result.onResult(null, code);
                    }
                });
            }

            @Override
            public void onError(String message)
            {
                result.onResult(null, "NO_TOKEN");
            }
        });
    }

    public void loadContent(String url, Result result) { send(Request.Method.GET, url, null, result); }

    public void loadComments(String contentId, Result result) { send(Request.Method.GET, "contents/" + contentId + "/comments", null, result); }

    public void postComment(String contentId, String parentId, String text, Result result)
    {
        JSONObject body = new JSONObject();
        try {
            body.put("text", text);
            // A null parentId leaves parent_id out of the body.
            if (parentId != null) body.put("parent_id", parentId);
        } catch (Exception ignore) {
        }
        send(Request.Method.POST, "contents/" + contentId + "/comments", body, result);
    }

    /**
     * Takes the comment id first, though the path puts the content id first.
     */
    public void update(String commentId, String contentId, String text, Result result)
    {
        JSONObject body = new JSONObject();
        try { body.put("text", text); } catch (Exception ignore) { }
        send(Request.Method.PUT, "contents/" + contentId + "/comments/" + commentId, body, result);
    }

    public void reportComment(String commentId, Result result) { send(Request.Method.POST, "comments/" + commentId + "/report", new JSONObject(), result); }

    public void likeComment(String commentId, boolean like, Result result)
    {
        // Liking POSTs an empty object; unliking sends a DELETE with no body.
        send(like ? Request.Method.POST : Request.Method.DELETE, "comments/" + commentId + "/like", like ? new JSONObject() : null, result);
    }

    public void likeContent(String contentId, boolean like, Result result)
    {
        send(like ? Request.Method.POST : Request.Method.DELETE, "contents/" + contentId + "/like", like ? new JSONObject() : null, result);
    }

    public void loadNotifications(Result result) { send(Request.Method.GET, "notifications", null, result); }

    public void markRead(String notificationId, Result result) { send(Request.Method.POST, "notifications/" + notificationId + "/read", new JSONObject(), result); }
}
