/*
 * Volley request that sends caller-supplied headers and either a raw string body or a JSONArray
 * body, and parses the reply as a JSON array. Before delivering the array, it checks each element
 * for an expired guest token. On the first hit it hands this request to the token refresher and
 * reports a LOGIN_ERROR ParseError. Otherwise it stores the response headers on the listener and
 * delivers the array with cache headers. The listener acts as both success listener and source of
 * the error listener.
 */
package app.network;

import androidx.annotation.Nullable;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;

import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.uielements.CoreActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AuthJsonArrayRequest extends JsonArrayRequest {

	public final CoreResponseListener<JSONArray> listener;
	public final Map<String, String> headers;
	/**
	 * Used for every element of a non-empty response, so it must be non-null then; an empty array
	 * never touches it.
	 */
	public CoreActivity.OnRefreshToken tokenRefresher;
	public String body;

	public AuthJsonArrayRequest(int method, String url, Map<String, String> headers, @Nullable String body, CoreResponseListener<JSONArray> listener, CoreActivity.OnRefreshToken tokenRefresher) {
		// The superclass gets a null JSON body, and the string kept in the body field replaces it
		// in getBody.
		super(method, url, null, listener, listener.getErrorListener());
		this.headers = headers;
		this.listener = listener;
		this.body = body;
		this.tokenRefresher = tokenRefresher;
	}

	public AuthJsonArrayRequest(int method, String url, Map<String, String> headers, @Nullable JSONArray body, CoreResponseListener<JSONArray> listener, CoreActivity.OnRefreshToken tokenRefresher) {
		// The body field stays null here, so getBody falls through to the superclass's serialized
		// array.
		super(method, url, body, listener, listener.getErrorListener());
		this.headers = headers;
		this.listener = listener;
		this.tokenRefresher = tokenRefresher;
	}

	@Override
    public final byte[] getBody() {
        if (body != null) {
            // Encoded with the platform default charset, which is UTF-8 on Android.
            return body.getBytes();
        }
        return super.getBody();
    }

    @Override
    public final Map<String, String> getHeaders() {
        return headers;
    }

	@Override
	public final Response<JSONArray> parseNetworkResponse(NetworkResponse res) {
        String json;
        try {
            // With no charset in Content-Type, the body is read as UTF-8, JSON's own charset.
            json = new String(res.data, HttpHeaderParser.parseCharset(res.headers, PROTOCOL_CHARSET));
        } catch (UnsupportedEncodingException e) {
            json = new String(res.data); // Fall back to the default charset
        }
        try {
            // Collect the response objects into a list
            JSONArray resJson = new JSONArray(json);
            List<JSONObject> resArrayList = new ArrayList<>();
            // Every element must be a JSON object; any other element makes getJSONObject throw,
            // which ends in a ParseError. The scan stops at the first expired element: in a
            // 3-element array where element 1 is expired, the refresher is called at i = 1 and
            // element 2 is never checked.
            for (int i = 0; i < resJson.length(); i++) {
                // Add Json Object to Array List
                resArrayList.add(resJson.getJSONObject(i));
                //check if refresh token is needed
                if (tokenRefresher.isGuestTokenExpired(resArrayList.get(i))) {
                    tokenRefresher.onRefreshToken(this);
                    return Response.error(new ParseError(new Exception("LOGIN_ERROR")));
                }
            }
            // Response headers reach the listener only on success, never on the token or parse
            // error paths.
            listener.setResHeaders(res.headers);
            return Response.success(resJson, HttpHeaderParser.parseCacheHeaders(res));
        } catch (JSONException e) {
            // Only the message is kept, not the original exception.
            return Response.error(new ParseError(new Exception(e.getLocalizedMessage())));
        }
    }
}
