/*
 * Builds and sends the app's REST calls. Each public method forms a URL from the edition's base
 * and a JSON body from the app identity plus its own fields, then hands the request to the
 * controller's queue. Expired-token answers come back through the OnRefreshToken callbacks, which
 * this class serves by fetching a guest token and queuing a copy of the failed request. Picture
 * uploads go through multipart upload requests instead of the queue and report to the caller's
 * observer delegate.
 */
package it.qualebex.qualebex.core.rest;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import app.network.AuthJsonArrayRequest;
import app.network.AuthJsonObjectRequest;

import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.uielements.CoreActivity;
import it.qualebex.qualebex.core.controllers.GuestSessionCtrl;
import it.qualebex.qualebex.core.controllers.UICtrl;
import it.qualebex.qualebex.core.models.ApiURL;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.gotev.uploadservice.observer.request.RequestObserverDelegate;
import net.gotev.uploadservice.protocols.multipart.MultipartUploadRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The REST client of a controller. Every request goes through the app's one Volley queue as an
 * {@link AuthJsonObjectRequest} or {@link AuthJsonArrayRequest} carrying the token in the header
 * {@code Authorization: Bearer <token>} and, when it has one, a JSON body. An answer saying
 * {@code "code": "GUEST_TOKEN_EXPIRED"} makes this client fetch a new guest token and send the
 * request again with it.
 *
 * Controllers of other parts call {@link #objectRequest} / {@link #arrayRequest} with a URL built
 * by {@link ApiURL} (or {@link #getApiUrl}) and the current token.
 */
public class APICtrl implements CoreActivity.OnRefreshToken
{
    /** The domain of the network's Today portal, whose feeds and contents come with this edition's. */
    public static final String TODAY_DOMAIN = "qualebex-today";
    /** The domain of this edition's portal. */
    public static final String EDITION_DOMAIN = "local-daily.example";
    /**
     * Header name used by headers(), by both multipart uploads and by the retry, which overwrites
     * it with the new token.
     */
    public static final String AUTHORIZATION = "Authorization";
    /**
     * The value of the answer's code field that isGuestTokenExpired looks for.
     */
    public static final String GUEST_TOKEN_EXPIRED = "GUEST_TOKEN_EXPIRED";

    /**
     * Supplies the request queue, and for token refresh it supplies the view a GuestSessionCtrl is
     * built with.
     */
    private final UICtrl ctrl;

    public APICtrl(UICtrl ctrl)
    {
        this.ctrl = ctrl;
    }

    /** The mobile API base URL of a portal domain (pointed at the backend by ApiURL). */
    public static String getBaseUrlFromDomain(String domain)
    {
        // The base always ends with a slash, so paths are appended without one. objectRequest and
        // arrayRequest pass their URL through ApiURL.rewrite once more.
        return ApiURL.rewrite("https://www." + domain + "/~shared/do/api/mobile-app/");
    }

    /** The URL of a path of this edition's mobile API, e.g. getApiUrl("user/signin"). */
    public static String getApiUrl(String path)
    {
        // getApiUrl("user/signin") is the edition base followed directly by user/signin, so a
        // leading slash in path would give a double slash.
        return getBaseUrlFromDomain(EDITION_DOMAIN) + path;
    }

    /** The headers of an authenticated request. */
    public static Map<String, String> headers(String token)
    {
        Map<String, String> headers = new HashMap<>();
        // A null token leaves the map empty, so the request carries no Authorization header.
        if (token != null) headers.put(AUTHORIZATION, "Bearer " + token);
        return headers;
    }

    /* Requests                                                                               */

    /** Sends a request answered by a JSON object; body may be null. */
    public void objectRequest(int method, String url, String token, JSONObject body, CoreResponseListener listener)
    {
        // A null body is passed on as null text, not as an empty object. The request gets this
        // instance as its token-refresh callback.
        ctrl.addToQueue(new AuthJsonObjectRequest(method, ApiURL.rewrite(url), headers(token), body != null ? body.toString() : null, listener, this));
    }

    /** Sends a request answered by a JSON array of objects; body may be null. */
    public void arrayRequest(int method, String url, String token, JSONObject body, CoreResponseListener listener)
    {
        // Same as objectRequest, except the answer is handled as a JSON array by
        // AuthJsonArrayRequest.
        ctrl.addToQueue(new AuthJsonArrayRequest(method, ApiURL.rewrite(url), headers(token), body != null ? body.toString() : null, listener, this));
    }

    /** The JSON body of the account requests: the app's identity and the given pairs. */
    private static JSONObject body(String pkg, String sdk, String version, String deviceId, String... pairs)
    {
        JSONObject body = new JSONObject();
        // A failing put is ignored and the fields added before it are kept. A null value, which
        // JSONObject.put treats as removal, leaves its key out of the body.
        try {
            body.put("package", pkg).put("sdk", sdk).put("version", version).put("device_id", deviceId);
            // pairs is read as key, value, key, value. A trailing key without a value is dropped,
            // so ("type", t, "user") puts only type.
            for (int i = 0; i + 1 < pairs.length; i += 2) body.put(pairs[i], pairs[i + 1]);
        } catch (JSONException ignored) {
        }
        return body;
    }

    public void guestToken(String deviceId, CoreResponseListener<JSONObject> listener)
    {
        // The identity fields here are fixed in code rather than passed in. The request is a plain
        // JsonObjectRequest with no Authorization header, so an expired-token answer to it never
        // reaches onRefreshToken.
        JSONObject body = body("it.qualebex.romatoday", "", "7.1.1", deviceId);
        // The one listener serves as both the success callback and, through getErrorListener, the
        // error callback.
        ctrl.addToQueue(new JsonObjectRequest(Request.Method.POST, getApiUrl("guest/token"), body, listener, listener.getErrorListener()));
    }

    public void signIn(String token, String pkg, String sdk, String version, String deviceId, String type, String user, String password, CoreResponseListener listener)
    {
        objectRequest(Request.Method.POST, getApiUrl("user/signin"), token,
                body(pkg, sdk, version, deviceId, "type", type, "user", user, "password", password), listener);
    }

    /** The signed-in user's data, asked with the user's own token. */
    public void getUserData(String userToken, CoreResponseListener listener)
    {
        objectRequest(Request.Method.GET, getApiUrl("user/data"), userToken, null, listener);
    }

    public void signUp(String token, String pkg, String sdk, String version, String deviceId, String type, String user, String password, String name, String surname, String sex, String birthday, String street, String city, String newsletter, String ext, CoreResponseListener listener)
    {
        // Every field goes in as a string pair, and any null value is left out of the body by
        // JSONObject.put.
        objectRequest(Request.Method.POST, getApiUrl("user/signup"), token,
                body(pkg, sdk, version, deviceId, "type", type, "user", user, "password", password, "name", name,
                        "surname", surname, "sex", sex, "birthday", birthday, "street", street, "city", city,
                        "newsletter", newsletter, "ext", ext), listener);
    }

    /**
     * The sign-up with a profile picture, as a multipart upload: every entry of params is a form
     * field except "image", the path of the picture file.
     */
    public void signUpAndUpload(Context context, LifecycleOwner lifecycleOwner, String token, String pkg, String sdk, String version, String deviceId, HashMap<String, String> params, RequestObserverDelegate delegate)
    {
        // Multipart uploads bypass the Volley queue, so the guest-token retry does not apply to
        // them.
        MultipartUploadRequest request = new MultipartUploadRequest(context, getApiUrl("user/signup_upload"))
                .setMethod("POST")
                .addHeader(AUTHORIZATION, "Bearer " + token)
                .addParameter("package", pkg)
                .addParameter("sdk", sdk)
                .addParameter("version", version)
                .addParameter("device_id", deviceId);
        // A null or empty image path uploads no file, any other image value is attached as the
        // file part named image, and other entries with null values are skipped.
        for (Map.Entry<String, String> e : params.entrySet()) {
            if ("image".equals(e.getKey())) {
                if (e.getValue() != null && !e.getValue().isEmpty()) request.addFileToUpload(e.getValue(), "image");
            } else if (e.getValue() != null) {
                request.addParameter(e.getKey(), e.getValue());
            }
        }
        // subscribe starts the upload and ties the delegate's callbacks to lifecycleOwner's
        // lifecycle.
        request.subscribe(context, lifecycleOwner, delegate);
    }

    /** Saves the signed-in user's profile fields (user token). */
    public void updateUserData(String token, String pkg, String sdk, String version, String deviceId, HashMap<String, String> params, CoreResponseListener listener)
    {
        // The params are laid over the identity fields. A param named package, sdk, version or
        // device_id replaces that field, and a param with a null value removes its key.
        JSONObject body = body(pkg, sdk, version, deviceId);
        try {
            for (Map.Entry<String, String> e : params.entrySet()) body.put(e.getKey(), e.getValue());
        } catch (JSONException ignored) {
        }
        objectRequest(Request.Method.POST, getApiUrl("user/update"), token, body, listener);
    }

    /** The same with a new picture, as a multipart upload ("image" is the file path). */
    public void updateUserDataAndUpload(Context context, LifecycleOwner lifecycleOwner, String token, String pkg, String sdk, String version, String deviceId, HashMap<String, String> params, RequestObserverDelegate delegate)
    {
        MultipartUploadRequest request = new MultipartUploadRequest(context, getApiUrl("user/update_upload"))
                .setMethod("POST")
                .addHeader(AUTHORIZATION, "Bearer " + token)
                .addParameter("package", pkg)
                .addParameter("sdk", sdk)
                .addParameter("version", version)
                .addParameter("device_id", deviceId);
        // The image entry becomes the file part named image, and every other non-null entry
        // becomes a form field.
        for (Map.Entry<String, String> e : params.entrySet()) {
            if ("image".equals(e.getKey())) request.addFileToUpload(e.getValue(), "image");
            else if (e.getValue() != null) request.addParameter(e.getKey(), e.getValue());
        }
        request.subscribe(context, lifecycleOwner, delegate);
    }

    public void deleteUser(String token, String pkg, String sdk, String version, String deviceId, String type, String user, String password, CoreResponseListener listener)
    {
        // The body has the same shape as signIn's, and only the endpoint differs.
        objectRequest(Request.Method.POST, getApiUrl("user/delete"), token,
                body(pkg, sdk, version, deviceId, "type", type, "user", user, "password", password), listener);
    }

    /** Sends the code of a flow ("authenticate" or "recover") to the user's e-mail or phone. */
    public void start(String token, String endPoint, String pkg, String sdk, String version, String deviceId, String type, String user, CoreResponseListener listener)
    {
        // endPoint goes straight into the path, so recover gives user/recover/start on the edition
        // base.
        objectRequest(Request.Method.POST, getApiUrl("user/" + endPoint + "/start"), token,
                body(pkg, sdk, version, deviceId, "type", type, "user", user), listener);
    }

    /** Checks the code a flow sent ("action" is "check"). */
    public void check(String token, String endPoint, String pkg, String sdk, String version, String deviceId, String action, String type, String user, String code, CoreResponseListener listener)
    {
        // Both endPoint and action become path segments, so authenticate with check gives
        // user/authenticate/check, while the code travels in the body.
        objectRequest(Request.Method.POST, getApiUrl("user/" + endPoint + "/" + action), token,
                body(pkg, sdk, version, deviceId, "type", type, "user", user, "code", code), listener);
    }

    /** Sets a new password with the code of the "recover" flow. */
    public void recoverPassword(String token, String pkg, String sdk, String version, String deviceId, String type, String user, String password, String code, CoreResponseListener listener)
    {
        objectRequest(Request.Method.POST, getApiUrl("user/recover_password"), token,
                body(pkg, sdk, version, deviceId, "type", type, "user", user, "password", password, "code", code), listener);
    }

    /* Guest token refresh                                                                    */

    @Override
    public boolean isGuestTokenExpired(JSONObject response)
    {
        // optString gives an empty string when there is no code, so only an exact
        // GUEST_TOKEN_EXPIRED value counts.
        return GUEST_TOKEN_EXPIRED.equals(response.optString("code"));
    }

    /**
     * Fetches a new guest token and sends a copy of the request with it (the request itself has
     * failed with "LOGIN_ERROR", which its listener does not see).
     */
    @Override
    public void onRefreshToken(final Request request)
    {
        // A new GuestSessionCtrl is built on each refresh, tied to the controller's current view.
        new GuestSessionCtrl(ctrl.getView()).fetchGuestToken(new CoreController.ParsedResponse<String>() {
            @Override
            public void onSuccess(String token) {
                String body = null;
                // The body is recovered from the failed request's bytes as UTF-8 text. If that
                // fails it stays null, and the copy is sent without a body.
                try {
                    byte[] bytes = request.getBody();
                    body = bytes != null ? new String(bytes, StandardCharsets.UTF_8) : null;
                } catch (Exception ignored) {
                }
                if (request instanceof AuthJsonObjectRequest) {
                    AuthJsonObjectRequest old = (AuthJsonObjectRequest) request;
                    // The old request's header map gets the new token and is handed to the copy,
                    // so any other headers it held are kept.
                    old.headers.put(AUTHORIZATION, "Bearer " + token);
                    // A new request is queued instead of re-adding the old one. It keeps the
                    // method, URL, body and listener, and again has this instance as refresh
                    // callback, so a later expiry starts another refresh.
                    ctrl.addToQueue(new AuthJsonObjectRequest(old.getMethod(), old.getUrl(), old.headers, body, old.listener, APICtrl.this));
                } else if (request instanceof AuthJsonArrayRequest) {
                    AuthJsonArrayRequest old = (AuthJsonArrayRequest) request;
                    old.headers.put(AUTHORIZATION, "Bearer " + token);
                    ctrl.addToQueue(new AuthJsonArrayRequest(old.getMethod(), old.getUrl(), old.headers, body, old.listener, APICtrl.this));
                }
            }

            @Override
            public void onError(String message) {
                // If no guest token can be fetched, the original listener gets the failure message
                // as a VolleyError, so the caller still hears that the request failed.
                if (request instanceof AuthJsonObjectRequest) {
                    ((AuthJsonObjectRequest) request).listener.onError(new com.android.volley.VolleyError(message));
                } else if (request instanceof AuthJsonArrayRequest) {
                    ((AuthJsonArrayRequest) request).listener.onError(new com.android.volley.VolleyError(message));
                }
            }
        });
    }
}
