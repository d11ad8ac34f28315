/*
 * Turns a user-data reply that follows a sign-in into a UserModel for the callback of the sign-in
 * request it wraps. Unlike the sign-up listener, it checks no success flag, only whether a
 * response object is present.
 */
package it.qualebex.qualebex.dataControllers;

import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInUserDataListener extends CoreDefaultErrorResponseListener
{
    /**
     * User data asked for after a password, phone, Google or Facebook sign-in. The server's reply
     * carries the user with the session's token and sign-in type; it goes to the sign-in request's
     * callback.
     */
    public final CoreDefaultErrorResponseListener signInListener;

    public SignInUserDataListener(CoreDefaultErrorResponseListener signInListener)
    {
        // Takes the wrapped listener's callback, so the user reaches whoever the sign-in request
        // was reporting to.
        super(signInListener.callback);
        this.signInListener = signInListener;
    }

    @Override
    public void onSuccess(JSONObject result) throws JSONException
    {
        JSONObject root = result.optJSONObject("response");
        if (root != null) {
            callback.onSuccess(new UserModel(root));
        } else {
            // When there is no response object, the description is reported, or else the code.
            callback.onError(result.optString("description", result.optString("code")));
        }
    }
}
