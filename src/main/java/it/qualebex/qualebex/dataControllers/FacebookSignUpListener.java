package it.qualebex.qualebex.dataControllers;

import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.CoreController.ParsedResponse;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookSignUpListener extends CoreDefaultErrorResponseListener
{
    /**
     * Reply of the Facebook sign-up: the server answers with the new user's data and token, which
     * becomes the caller's user (type "oauth_facebook").
     */
    public final ParsedResponse<String> tokenCallback;
    public final ParsedResponse<UserModel> userCallback;
    public final UserModel[] models;

    public FacebookSignUpListener(ParsedResponse<String> tokenCallback, ParsedResponse<UserModel> callback, UserModel[] models)
    {
        super(callback);
        this.tokenCallback = tokenCallback;
        this.userCallback = callback;
        this.models = models;
    }

    @Override
    public void onSuccess(JSONObject result) throws JSONException
    {
        if (result.optBoolean("success")) {
            JSONObject user = result.getJSONObject("response");
            user.put("type", "oauth_facebook");
            models[0] = new UserModel(user);
            userCallback.onSuccess(models[0]);
        } else {
            userCallback.onError(result.optString("description", result.optString("code")));
        }
    }
}
