/*
 * Base of the REST listeners. Volley's success goes to onSuccess, and the error listener built
 * here sends failures to onError, except the one error that marks a request already being sent
 * again.
 */
package it.qualebex.network.rest;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * Listener of one REST request (a Volley Response.Listener): onSuccess(result) or
 * onError(error). The response headers of a success are kept for the listener to read.
 */
public abstract class CoreResponseListener<T> implements Response.Listener<T>
{
    /** The message of the ParseError a request answers with when it is sent again with a fresh token. */
    public static final String LOGIN_ERROR = "LOGIN_ERROR";

    /**
     * Null until setResHeaders is called; this class never fills it itself.
     */
    private Map<String, String> resHeaders;

    public abstract void onSuccess(T result);

    public abstract void onError(VolleyError error);

    @Override
    public void onResponse(T response)
    {
        onSuccess(response);
    }

    /**
     * Volley's error listener for this listener. The error of a request whose guest token had
     * expired is not passed on: that request is sent again with a fresh token and answers then.
     */
    public Response.ErrorListener getErrorListener()
    {
        // Each call builds a new error listener bound to this object.
        return error -> {
            // Only a ParseError whose cause carries exactly the LOGIN_ERROR message is dropped;
            // any other ParseError reaches onError.
            if (error instanceof ParseError && error.getCause() != null && LOGIN_ERROR.equals(error.getCause().getMessage())) {
                return;
            }
            onError(error);
        };
    }

    public Map<String, String> getResHeaders()
    {
        return resHeaders;
    }

    public void setResHeaders(Map<String, String> resHeaders)
    {
        this.resHeaders = resHeaders;
    }
}
