/*
 * Routes billing purchase updates, ExoPlayer available-command events and map clicks to owner,
 * casting it to the type each callback expects. kind is read only by onMapClick. Purchase handling
 * uses static flags on PayBilling and PayBillingActivity plus a per-owner isHandlingPurchases
 * guard that is set here before onPurchasesHandled is posted.
 */
package app.bridge;

import android.util.Log;

import app.billing.PurchaseAcknowledgeListener;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.service.PayBilling;
import it.qualebex.qualebex.ui.activities.PayBillingActivity;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;
import it.qualebex.qualebex.ui.map.ChannelMapFragment;

import java.util.Iterator;
import java.util.List;

public final class DispatchingListener
        implements ListenerSet.Event, PurchasesUpdatedListener, GoogleMap.OnMapClickListener,
                   ChannelMapFragment.LocationPickerListener {
    public final Object owner;
    public final int kind;

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        PayBilling owner = (PayBilling) this.owner;
        // Code 0 is BillingResponseCode.OK; a batch is handled only when isHandlingPurchases is
        // not set, otherwise it falls to the else branch and its debug message is logged as an
        // error.
        if (billingResult.getResponseCode() == 0 && purchases != null && !owner.isHandlingPurchases) {
            owner.isHandlingPurchases = true;
            // Runs one second later on the owner's handler, after the loop below has sent every
            // acknowledgement.
            owner.handler.postDelayed(owner::onPurchasesHandled, 1000L);
            Iterator<Purchase> iterator = purchases.iterator();

            while (iterator.hasNext()) {
                Purchase purchaseRaw = (Purchase) iterator.next();
                // State 1 is PURCHASED; pending or unspecified purchases are skipped and not
                // acknowledged here.
                if (purchaseRaw.getPurchaseState() == 1) {
                    AcknowledgePurchaseParams param = AcknowledgePurchaseParams
                            .newBuilder()
                            .setPurchaseToken(purchaseRaw.getPurchaseToken())
                            .build();
                    // Acknowledgement is asynchronous; each result goes to a listener bound to
                    // this owner and this purchase.
                    owner.billingClient.acknowledgePurchase(param, new PurchaseAcknowledgeListener(owner,
                            purchaseRaw));
                }
            }

            // The flags clear once the requests are sent, not when the acknowledgements finish.
            PayBilling.purchaseInProgress = false;
            PayBillingActivity.isPurchasing = false;
        } else {
            // Code 1 is USER_CANCELED and only logged at debug level; any other failure logs as an
            // error.
            if (billingResult.getResponseCode() == 1) {
                Log.d("PayBilling", "Cancelling purchase flow");
            } else {
                Log.e("PayBilling", billingResult.getDebugMessage());
            }

            // Both branches reset the same two static flags whatever the outcome.
            PayBillingActivity.isPurchasing = false;
            PayBilling.purchaseInProgress = false;
        }
    }

    @Override
    public final void invoke(Object listener) {
        // Each registered listener receives the player's available commands as they are at
        // dispatch time.
        Player player = (Player) this.owner;
        ((Player.Listener) listener).onAvailableCommandsChanged(player.getAvailableCommands());
    }

    @Override
    public final void onMapClick(LatLng point) {
        // kind 2 routes to the sign-up fragment; any other kind, including 0 or 1, goes to the
        // user profile fragment.
        switch (kind) {
            default:
                UserProfileFragment profileFragment = (UserProfileFragment) this.owner;
                profileFragment.onLocationPicker();
                break;
            case 2:
                SignUpProfileFragment signUpFragment = (SignUpProfileFragment) this.owner;
                signUpFragment.onLocationPicker();
        }
    }

    public DispatchingListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
