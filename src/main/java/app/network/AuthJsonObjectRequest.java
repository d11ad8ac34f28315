/*
 * Volley request that sends caller-supplied headers and either a raw string body or a JSONObject
 * body, and parses the reply as a JSON object. If the object signals an expired guest token, it
 * hands this request to the token refresher and reports a LOGIN_ERROR ParseError. Otherwise it
 * stores the response headers on the listener and delivers the object with cache headers. As in
 * the array variant, a string body takes precedence in getBody over the superclass body.
 */
package app.network;

import androidx.annotation.Nullable;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.uielements.CoreActivity;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthJsonObjectRequest extends JsonObjectRequest {

	public final CoreResponseListener<JSONObject> listener;
	public Map<String, String> headers;
	public CoreActivity.OnRefreshToken tokenRefresher;
	public String body;

	public AuthJsonObjectRequest(int method, String url, Map<String, String> headers, @Nullable String body, CoreResponseListener<JSONObject> listener, CoreActivity.OnRefreshToken tokenRefresher) {
		super(method, url, null, listener, listener.getErrorListener());
		this.headers = headers;
		this.listener = listener;
		this.body = body;
		this.tokenRefresher = tokenRefresher;
	}

	public AuthJsonObjectRequest(int method, String url, Map<String, String> headers, @Nullable JSONObject body, CoreResponseListener<JSONObject> listener, CoreActivity.OnRefreshToken tokenRefresher) {
		super(method, url, body, listener, listener.getErrorListener());
		this.headers = headers;
		this.listener = listener;
		this.tokenRefresher = tokenRefresher;
	}

	@Override
	public final byte[] getBody() {
		if (body != null) {
			return body.getBytes();
		}
		return super.getBody();
	}

	@Override
	public final Map<String, String> getHeaders() {
		return headers;
	}

	@Override
	public final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// Without a charset in Content-Type, the body is read as utf-8. An unsupported charset
			// becomes a ParseError below instead of falling back to the default charset.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
			JSONObject res = new JSONObject(jsonString);
			// The whole response object is checked once, and the token refresher must be non-null.
			if (tokenRefresher.isGuestTokenExpired(res)) {
				tokenRefresher.onRefreshToken(this);
				return Response.error(new ParseError(new Exception("LOGIN_ERROR")));
			} else {
				listener.setResHeaders(response.headers);
				// The string is parsed a second time, so the delivered object is a fresh instance,
				// not res.
				return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (UnsupportedEncodingException | JSONException e) {
			// The original exception is wrapped directly as the cause of the ParseError.
			return Response.error(new ParseError(e));
		}
	}
}
