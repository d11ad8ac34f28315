/*
 * Forwards both outcomes of a UserModel request unchanged to the wrapped listener, adding no
 * handling of its own.
 */
package it.qualebex.qualebex.dataControllers;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.rest.CoreResponseListener;

public final class UserAddressCallback extends CoreResponseListener<UserModel>
{
    /**
     * Hands the refreshed user of checkUserAddress to the caller.
     */
    public final CoreResponseListener<UserModel> callback;

    public UserAddressCallback(CoreResponseListener<UserModel> callback)
    {
        this.callback = callback;
    }

    @Override
    public void onSuccess(UserModel user)
    {
        callback.onSuccess(user);
    }

    @Override
    public void onError(VolleyError error)
    {
        // Errors pass through as the same VolleyError object.
        callback.onError(error);
    }
}
