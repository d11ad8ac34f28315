package it.qualebex.qualebex.core.controllers;

import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.VolleyUi;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.utils.QualeBexSession;

/**
 * Base of the app's controllers: the REST client {@link #rest}, the session and its token.
 */
public class UICtrl extends CoreController
{
    public final APICtrl rest;

    public UICtrl(VolleyUi view)
    {
        super(view);
        rest = new APICtrl(this);
    }

    public QualeBexSession getSession()
    {
        return QualeBexSession.getInstance(getView().getContext());
    }

    /** The signed-in user's token, else the guest token (null when none was fetched yet). */
    public String getToken()
    {
        return getSession().getUserToken(getView().getContext());
    }

    /** The token, fetching a guest token first when there is none. */
    public void getToken(ParsedResponse<String> callback)
    {
        String token = getToken();
        if (token != null && !token.isEmpty()) {
            callback.onSuccess(token);
        } else {
            new GuestSessionCtrl(getView()).fetchGuestToken(callback);
        }
    }
}
