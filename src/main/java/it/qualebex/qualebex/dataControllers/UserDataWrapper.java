/*
 * Wraps a UserModel listener so that a raw user-data reply becomes a UserModel stamped with the
 * token and sign-in type the wrapper was built with. Failures of the request pass through
 * untouched.
 */
package it.qualebex.qualebex.dataControllers;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserDataWrapper extends CoreResponseListener<Object>
{
    /**
     * Turns a user-data reply into a UserModel that carries the token and type it was asked
     * with.
     */
    public final String token;
    public final String type;
    public final CoreResponseListener<UserModel> callback;

    public UserDataWrapper(String token, String type, CoreResponseListener<UserModel> callback)
    {
        this.token = token;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result)
    {
        // result must be a JSONObject; anything else throws ClassCastException here.
        JSONObject root = ((JSONObject) result).optJSONObject("response");
        if (root == null) {
            // A reply without a response object becomes a VolleyError carrying the server's
            // description, or else No user data.
            callback.onError(new VolleyError(((JSONObject) result).optString("description", "No user data")));
            return;
        }
        try {
            // These overwrite any token or type fields the server put in the response.
            root.put("token", token);
            root.put("type", type);
        } catch (JSONException ignored) {
        }
        callback.onSuccess(new UserModel(root));
    }

    @Override
    public void onError(VolleyError error)
    {
        callback.onError(error);
    }
}
