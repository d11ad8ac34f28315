/*
 * Finishes the sign-up chain that SignUpErrorListener starts. It receives the user-data reply and
 * adds the token of the model kept in the token callback's shared array, along with the sign-up
 * type. It then hands a new UserModel to the caller's callback. A reply without a "response"
 * object and any request failure both reach the caller as the server_error text, read through the
 * controller's current view.
 */
package it.qualebex.qualebex.dataControllers;

import android.util.Log;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/******************************************************************************************/
public final class UserSessionResponseListener extends CoreResponseListener
/******************************************************************************************/
{
    /**
     * The way back to the sign-up state: its tokenCallback supplies models, type, the caller's
     * callback and the controller.
     */
    public final SignUpErrorListener signUpListener;

    /******************************************************************************************/
    public UserSessionResponseListener(SignUpErrorListener listener)
    /******************************************************************************************/
    {
        this.signUpListener = listener;
    }

    /******************************************************************************************/
    @Override
    public void onSuccess(Object result)
    /******************************************************************************************/
    {
        // Only a body with a "response" object reaches the caller's onSuccess; otherwise onError.
        JSONObject root = ((JSONObject)result).optJSONObject("response");

        if(root != null)
        {
            try {
                // models[0] was set before this request was sent, so its token is present here; a
                // failed put is only logged and the model is still built.
                root.put("token", signUpListener.tokenCallback.models[0].getToken());
                root.put("type", signUpListener.tokenCallback.type);
            } catch (JSONException es) {
                Log.d(UserSessionResponseListener.class.getSimpleName(), String.format("Failed to update user session %s", es.getLocalizedMessage()));
            }

            signUpListener.tokenCallback.callback.onSuccess(new UserModel(root));
        }
        else onError(new VolleyError());
    }

    /******************************************************************************************/
    @Override
    public void onError(VolleyError error)
    /******************************************************************************************/
    {
        // The error itself is not passed on; the caller always gets the same generic text.
        signUpListener.tokenCallback.callback.onError(signUpListener.tokenCallback.userCtrl.getView().getContext().getString(R.string.server_error));
    }
}
