/*
 * Handles the result of a premium-subscription restore. On success it stores the returned
 * entitlements in the session, turns the restore flag off, tags the user in analytics when an
 * analytics object exists, and shows a long toast. On error it only turns the flag off. Both paths
 * reach the session through the callback's controller and create that session from the application
 * context if it is not set yet.
 */
package it.qualebex.qualebex.dataControllers;

import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataControllers.PremiumUserCtrl.PremiumRestoreCallback;
import it.qualebex.qualebex.dataModels.PremiumEntitlements;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.network.CoreController;

/******************************************************************************************/
public final class PremiumRestoreResponse implements CoreController.ParsedResponse<PremiumEntitlements>
/******************************************************************************************/
{
    /**
     * Gives both handlers the controller whose session and analytics fields they read and may
     * write.
     */
    public final PremiumRestoreCallback callback;

    /******************************************************************************************/
    public PremiumRestoreResponse(PremiumRestoreCallback callback)
    /******************************************************************************************/
    {
        this.callback = callback;
    }

    @Override
    /******************************************************************************************/
    public void onSuccess(PremiumEntitlements response)
    /******************************************************************************************/
    {
        // The controller's session may still be null, so it is set on the controller itself and
        // later calls through that controller reuse it.
        if(callback.ctrl.session == null)
        {
            callback.ctrl.session = QualeBexSession.getInstance(PremiumUserCtrl.appContext);
        }

        callback.ctrl.session.setPremiumSubscription(response, PremiumUserCtrl.appContext);
        // The flag is turned off only after the entitlements are stored.
        callback.ctrl.session.setRestoreSubscription(false, PremiumUserCtrl.appContext);

        // Analytics is optional here; without it the entitlements are still saved and the toast
        // still shows.
        if(callback.ctrl.analytics != null)
        {
            callback.ctrl.analytics.trackSubscribedProperties("Flurry.Subscriber", "true");
            callback.ctrl.analytics.trackSubscribedProperties("plusUser", "true");
        }

        Toast.makeText(PremiumUserCtrl.appContext, R.string.premium_restored, Toast.LENGTH_LONG).show();
    }

    @Override
    /******************************************************************************************/
    public void onError(String msg)
    /******************************************************************************************/
    {
        if(callback.ctrl.session == null)
        {
            callback.ctrl.session = QualeBexSession.getInstance(PremiumUserCtrl.appContext);
        }

        // A failed restore also turns the flag off, but leaves any stored subscription untouched.
        callback.ctrl.session.setRestoreSubscription(false, PremiumUserCtrl.appContext);
    }
}
