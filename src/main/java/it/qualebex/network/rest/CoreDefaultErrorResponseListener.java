/*
 * Adapts an untyped REST listener for subclasses that work on a JSONObject, and sends every
 * failure to a ParsedResponse as a message. errorMessage can also be used on its own for any
 * VolleyError.
 */
package it.qualebex.network.rest;

import com.android.volley.VolleyError;

import it.qualebex.network.CoreController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object listener whose errors go to a ParsedResponse: a network error as its message
 * (or the server's "description"), a JSONException thrown by onSuccess as its message.
 */
public abstract class CoreDefaultErrorResponseListener extends CoreResponseListener<Object>
{
    /**
     * Only errors go here; what a success passes on is up to the subclass's onSuccess.
     */
    public final CoreController.ParsedResponse callback;

    public CoreDefaultErrorResponseListener(CoreController.ParsedResponse callback)
    {
        this.callback = callback;
    }

    public abstract void onSuccess(JSONObject result) throws JSONException;

    @Override
    public final void onSuccess(Object result)
    {
        try {
            // The result must be a JSONObject. Exceptions other than JSONException are not caught
            // here.
            onSuccess((JSONObject) result);
        } catch (JSONException e) {
            callback.onError(e.getMessage());
        }
    }

    @Override
    public void onError(VolleyError error)
    {
        callback.onError(errorMessage(error));
    }

    /**
     * The server's "description" of an error answer, else the error's own message.
     */
    public static String errorMessage(VolleyError error)
    {
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                // A body of {"description":"Invalid code"} gives "Invalid code". A body that is
                // not JSON, or has no description or an empty one, falls back to the error's
                // message, which may be null.
                String description = new JSONObject(new String(error.networkResponse.data, "UTF-8")).optString("description");
                if (!description.isEmpty()) return description;
            } catch (Exception ignored) {
            }
        }
        return error.getMessage();
    }
}
