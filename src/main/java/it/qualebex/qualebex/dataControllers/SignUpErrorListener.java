/*
 * Handles the reply to an email-style sign-up. A successful body becomes a user model that is kept
 * in the token callback's shared array. Its token then starts the user-data request that
 * UserSessionResponseListener finishes. A refused body sends its description to the caller's error
 * callback. onError is not overridden here, so request failures go to the base class built with
 * the caller's callback.
 */
package it.qualebex.qualebex.dataControllers;

import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/******************************************************************************************/
public final class SignUpErrorListener extends CoreDefaultErrorResponseListener
/******************************************************************************************/
{
    public final UserController.SignUpTokenCallback tokenCallback;

    /******************************************************************************************/
    public SignUpErrorListener(UserController.SignUpTokenCallback tokenCallback, CoreController.ParsedResponse callback)
    /******************************************************************************************/
    {
        super(callback);
        this.tokenCallback = tokenCallback;
    }

    /******************************************************************************************/
    @Override
    public void onSuccess(JSONObject result) throws JSONException
    /******************************************************************************************/
    {
        // A missing "success" field counts as false and takes the refusal branch.
        if (result.optBoolean("success"))
        {
            tokenCallback.models[0] = new UserModel(result.getJSONObject("response"));
            // Passing this lets the next listener read back the saved model's token, the sign-up
            // type and the caller's callback through tokenCallback.
            tokenCallback.userCtrl.rest.getUserData(tokenCallback.models[0].getToken(), new UserSessionResponseListener(this));
        }
        else
        {
            // getString throws JSONException when the refused body has no description.
            tokenCallback.callback.onError(result.getString("description"));
        }
    }
}
