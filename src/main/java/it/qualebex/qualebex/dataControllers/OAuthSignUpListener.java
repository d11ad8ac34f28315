/*
 * Handles the server's reply to an OAuth sign-up. A successful reply's response object is stamped
 * with the provider type, stored in the caller's shared one-slot array and passed to the user
 * callback. A failed reply is reported as an error string.
 */
package it.qualebex.qualebex.dataControllers;

import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.CoreController.ParsedResponse;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthSignUpListener extends CoreDefaultErrorResponseListener
{
    /**
     * Reply of an OAuth sign-up: the server answers with the new user's data and token, which
     * becomes the caller's user, of the given type.
     */
    public final ParsedResponse<String> tokenCallback;
    public final ParsedResponse<UserModel> userCallback;
    public final UserModel[] models;
    public final String type;

    public OAuthSignUpListener(ParsedResponse<String> tokenCallback, ParsedResponse<UserModel> callback, UserModel[] models, String type)
    {
        super(callback);
        this.tokenCallback = tokenCallback;
        this.userCallback = callback;
        this.models = models;
        this.type = type;
    }

    @Override
    public void onSuccess(JSONObject result) throws JSONException
    {
        if (result.optBoolean("success")) {
            // getJSONObject throws JSONException if a success reply has no response object, and
            // onSuccess lets it propagate.
            JSONObject user = result.getJSONObject("response");
            // Overwrites any type the server sent, so the model always carries this listener's
            // type.
            user.put("type", type);
            // Stored before the callback runs, so code that reads models[0] from inside the
            // callback already sees the new user.
            models[0] = new UserModel(user);
            userCallback.onSuccess(models[0]);
        } else {
            // The message falls back from description to code.
            userCallback.onError(result.optString("description", result.optString("code")));
        }
    }
}
