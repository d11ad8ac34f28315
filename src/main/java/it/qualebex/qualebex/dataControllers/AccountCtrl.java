/*
 * Holds the account requests of the signed-in user. Its one request posts a password change with
 * the user's token and reduces the server's JSON reply to a success or error string for the
 * caller.
 */
package it.qualebex.qualebex.dataControllers;

import com.android.volley.Request;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.UICtrl;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;
import it.qualebex.network.uielements.VolleyUi;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCtrl extends UICtrl
{
    /**
     * The signed-in user's account requests of the change-password screen.
     */
    public AccountCtrl(VolleyUi view)
    {
        super(view);
    }

    /**
     * Sends password_old, password and password2 with the user's token; the callback gets the
     * server's description on success, else its error description.
     */
    public void changePassword(HashMap<String, String> params, final ParsedResponse<String> callback)
    {
        // The params map becomes the JSON body as is. Transport failures are left to
        // CoreDefaultErrorResponseListener, which gets the same callback.
        rest.objectRequest(Request.Method.POST, APICtrl.getApiUrl("user/change_password"), getToken(), new JSONObject(params),
                new CoreDefaultErrorResponseListener(callback) {
                    @Override
                    public void onSuccess(JSONObject result) throws JSONException {
                        // When the reply has no description, the localized server_error string is
                        // used for both outcomes.
                        String description = result.optString("description", getView().getContext().getString(R.string.server_error));
                        // A missing success field reads as false, so such a reply goes to onError.
                        if (result.optBoolean("success")) {
                            callback.onSuccess(description);
                        } else {
                            callback.onError(description);
                        }
                    }
                });
    }
}
