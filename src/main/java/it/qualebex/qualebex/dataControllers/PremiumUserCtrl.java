/*
 * Tracks whether the user has a premium subscription and prepares billing for it. Entitlements
 * fetched through the inherited requests are written into QualeBexSession and mirrored as
 * analytics user properties. Later reads such as the product id, the key and the subscription
 * check come from that session copy. The billing controller is built from the first product in the
 * product list, or, when that list yields nothing usable, from the title of the stored premium
 * content. Restore runs in two steps: onPremiumRestore sends the receipt, then
 * PremiumRestoreCallback requests entitlements with the user token.
 */
package it.qualebex.qualebex.dataControllers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import it.qualebex.qualebex.BuildConfig;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.controllers.PayBillingCtrl;
import it.qualebex.qualebex.core.controllers.ProductsCtrl;
import it.qualebex.qualebex.dataModels.PremiumEntitlements;
import it.qualebex.qualebex.dataModels.PremiumProfile;
import it.qualebex.qualebex.dataModels.ProductParameters;
import it.qualebex.qualebex.ui.activities.PayBillingActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.listener.ProductsEventListener;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.VolleyUi;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Keeps premium entitlement state in QualeBexSession and builds the billing controller from the
 * product list or the stored entitlement. Several paths cast appContext to Activity, so it must
 * hold an Activity.
 */
public class PremiumUserCtrl extends ProductsCtrl implements ProductsEventListener {

    /**
     * Stays null until a product list or a stored entitlement supplies a product id. onDestroy
     * checks for null, while getPayBillingCtrl returns the field as it is.
     */
    public PayBillingCtrl payBillingCtrl;

    /**
     * Static, so every instance shares it, as do the static loadPremiumProducts and the nested
     * callback. Only the single-argument constructor assigns it, so an instance built with the
     * other constructor uses whatever context an earlier one stored, or null.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    public QualeBexSession session;
    public QualeBexAnalytics analytics;
    public String authUser;
    public String authCode;

    public PremiumUserCtrl(VolleyUi volleyUi){
        super(volleyUi);

        appContext = volleyUi.getContext();

        session = QualeBexSession.getInstance(volleyUi.getContext());
        analytics = QualeBexAnalytics.getInstance(volleyUi.getContext());
    }

    /**
     * Stores the credentials used by getUserPremiumKey and by restore. It sets neither appContext
     * nor analytics, so analytics stays null and every analytics call below is skipped for such an
     * instance.
     */
    public PremiumUserCtrl(VolleyUi volleyUi, String authUser, String authCode){
        super(volleyUi);

        this.authUser = authUser;
        this.authCode = authCode;

        session = QualeBexSession.getInstance(volleyUi.getContext());
    }

    public String getProductId() {
        // Each link of the chain is checked, so a missing entitlement, content or title yields ""
        // instead of an exception. For example, stored content titled "Plus" returns "Plus".
        if(session.getPremiumEntitlements() != null && session.getPremiumEntitlements().getPremiumContent() != null && session.getPremiumEntitlements().getPremiumContent().getTitle() != null) {
            return session.getPremiumEntitlements().getPremiumContent().getTitle();
        } else {
            return "";
        }
    }

    public String getPremiumKey() {
        if(session.getPremiumEntitlements() != null) {
            return session.getPremiumEntitlements().getKey();
        } else {
            return "";
        }
    }

    public boolean isPremiumSubscription() {
        // Unlike the getters above, this also checks session for null, and it ignores the title.
        return session != null && session.getPremiumEntitlements() != null && session.getPremiumEntitlements().getPremiumContent() != null;
    }

    public PayBillingCtrl getPayBillingCtrl() {
        return payBillingCtrl;
    }

    /**
     * Casts the stored context, so that context must be an Activity.
     */
    public void finish() {
        if (appContext != null)
            ((Activity) appContext).finish();
    }

    public void restoreSubscription(final String receipt) {
        if (appContext == null)
            return;

        if (session == null)
            session = QualeBexSession.getInstance(appContext);

        String subscriptionOffer = session.getSubscriptionOffer(appContext);

        // Restore is tried only when the session's restore flag is set and an offer is stored. The
        // build flavor goes in as the first argument and the receipt as the transaction hash. The
        // call is posted to the UI thread because onPremiumRestore may show a Toast.
        if(session.isRestoreSubscription(appContext) && !subscriptionOffer.isEmpty()){
            ((Activity)appContext).runOnUiThread(() -> onPremiumRestore(BuildConfig.FLAVOR, receipt, session.getUserToken(appContext)));
        } else {
            // Otherwise the flag is cleared so later calls skip the restore, and entitlements are
            // re-read from the server instead.
            session.setRestoreSubscription(false, appContext);
            fetchUserPremium();
        }
    }

    public void fetchUserPremium() {
        if (session == null || appContext == null)
            return;

        // Both credential arguments are empty strings. On success the session copy is replaced and
        // the user is tagged as a subscriber. On any error the stored subscription is dropped, so
        // a failed request also revokes premium locally.
        getPremiumEntitlements("", "", new ParsedResponse<PremiumEntitlements>() {

            @Override
            public void onSuccess(PremiumEntitlements premiumEntitlements) {
                session.setPremiumSubscription(premiumEntitlements, appContext);

                if(analytics != null) {
                    analytics.trackSubscribedProperties("Flurry.Subscriber", "true");
                    analytics.trackSubscribedProperties("plusUser", "true");
                }
            }

            @Override
            public void onError(String error) {
                session.removePremiumSubscription(appContext);

                if(analytics != null)
                    analytics.trackSubscribedProperties("plusUser", "false");
            }
        });
    }

    /**
     * Same flow as the overload above, then the result is reported to the caller. If session or
     * appContext is null, the method returns without ever invoking the callback.
     */
    public void fetchUserPremium(ParsedResponse<Boolean> callback) {
        if (session == null || appContext == null)
            return;

        getPremiumEntitlements("", "", new ParsedResponse<PremiumEntitlements>() {

            @Override
            public void onSuccess(PremiumEntitlements premiumEntitlements) {
                session.setPremiumSubscription(premiumEntitlements, appContext);

                if(analytics != null) {
                    analytics.trackSubscribedProperties("Flurry.Subscriber", "true");
                    analytics.trackSubscribedProperties("plusUser", "true");
                }

                callback.onSuccess(true);
            }

            @Override
            public void onError(String error) {
                session.removePremiumSubscription(appContext);

                if(analytics != null)
                    analytics.trackSubscribedProperties("plusUser", "false");

                callback.onError(error);
            }
        });
    }

    @Override
    public void onSubscriptionError() {
        // Without a context the toast is skipped, but the reload and finish still run.
        if (appContext != null) {
            Toast.makeText(appContext, R.string.generic_error, Toast.LENGTH_SHORT).show();
        }

        ContentActivity.reloadUrl();
        finish();
    }

    /**
     * Metodi PREMIUM
     *
     * Di seguito sono riportati i metodi per eseguire operazioni funzionali alla gestione del premium
    */
    public void onDestroy() {
        // Does nothing if no billing controller has been created yet.
        if (payBillingCtrl != null)
            payBillingCtrl.onDestroy();
    }

    @Override
    public void onSubscriptionComplete() {
        ContentActivity.reloadUrl();
        PayBillingActivity.closeActivityRunning();

        // Sign-in is offered only when a session exists and the user is not logged in.
        if (session == null || session.isLoggedIn())
            return;

        PayBillingActivity.openSubscriptionSign(appContext);
    }

   /**
    * Static helper that loads products through the parent request, prepares billing, then opens
    * the subscription wall at mainUrl.
    */
   public static void loadPremiumProducts(PremiumUserCtrl ctrl, String mainUrl){
       ctrl.getBasePremiumProductList(new ParsedResponse<List<ProductParameters>>() {
           @Override
           public void onSuccess(List<ProductParameters> productParams) {
               if (productParams != null && !productParams.isEmpty() && productParams.get(0).getProductList() != null) {
                   // Only the first product of the first parameter set is used. It is lower-cased
                   // with Locale.ROOT so the result does not depend on the device language; for
                   // example, "Plus_Monthly" becomes "plus_monthly".
                   String productId = productParams.get(0).getProductList().get(0).getProductId().toLowerCase(Locale.ROOT);

                   if (!productId.isEmpty()) {
                       ctrl.payBillingCtrl = new PayBillingCtrl((Activity) appContext, productId, ctrl);

                       if (ctrl.session == null)
                           ctrl.session = QualeBexSession.getInstance(appContext);

                       // The stored subscription is cleared before the wall opens, so premium
                       // checks report no subscription until entitlements are fetched again.
                       ctrl.session.removePremiumSubscription(appContext);

                       ContentActivity.openSubscriptionWall(appContext, mainUrl, true);
                   } else {
                       // With a blank product id, only a toast is shown and the wall does not
                       // open.
                       Toast.makeText(appContext, R.string.generic_error, Toast.LENGTH_SHORT).show();
                   }
               } else {
                   // When there is no usable product list, billing falls back to the stored
                   // premium content title if one exists, and the wall opens either way.
                   if (ctrl.session == null)
                       ctrl.session = QualeBexSession.getInstance(appContext);

                   if (ctrl.session != null && ctrl.session.getPremiumEntitlements() != null && ctrl.session.getPremiumEntitlements().getPremiumContent() != null)
                       ctrl.payBillingCtrl = new PayBillingCtrl((Activity) appContext, ctrl.session.getPremiumEntitlements().getPremiumContent().getTitle().toLowerCase(Locale.ROOT), ctrl);

                   ContentActivity.openSubscriptionWall(appContext, mainUrl, true);
               }
           }

           @Override
           public void onError(String errorMessage) {
               // A failed request takes the same fallback as an empty list.
               if (ctrl.session == null)
                   ctrl.session = QualeBexSession.getInstance(appContext);

               if (ctrl.session != null && ctrl.session.getPremiumEntitlements() != null && ctrl.session.getPremiumEntitlements().getPremiumContent() != null)
                   ctrl.payBillingCtrl = new PayBillingCtrl((Activity) appContext, ctrl.session.getPremiumEntitlements().getPremiumContent().getTitle().toLowerCase(Locale.ROOT), ctrl);

               ContentActivity.openSubscriptionWall(appContext, mainUrl, true);
           }
       });
   }

    /**
     * Second step of a restore: after the receipt request succeeds, it asks for entitlements using
     * the token it was created with. As a static nested class, it reaches appContext directly and
     * the controller through ctrl.
     */
    static class PremiumRestoreCallback implements ParsedResponse<JSONObject> {

        final PremiumUserCtrl ctrl;
        private final String premiumUserToken;

        public PremiumRestoreCallback(PremiumUserCtrl ctrl, String userToken) {
            this.ctrl = ctrl;
            this.premiumUserToken = userToken;
        }

        @Override
        public void onSuccess(JSONObject response) {
            Log.d(PremiumRestoreCallback.class.getSimpleName(), "Subscription restore");

            // Null credentials become empty strings before they are sent.
            if (ctrl.authUser == null)
                ctrl.authUser = "";

            if (ctrl.authCode == null)
                ctrl.authCode = "";

            ctrl.getPremiumEntitlements(premiumUserToken, ctrl.authUser, ctrl.authCode, new PremiumRestoreResponse(this));
        }

        @Override
        public void onError(String error) {
            if (ctrl.session == null)
                ctrl.session = QualeBexSession.getInstance(appContext);

            // A failed restore clears the restore flag so restoreSubscription will not retry it,
            // and the server's error text is shown to the user.
            ctrl.session.setRestoreSubscription(false, appContext);

            if (ctrl.analytics != null)
                ctrl.analytics.trackSubscribedProperties("plusUser", "false");

            Log.e(PremiumRestoreCallback.class.getSimpleName(), error);
            Toast.makeText(appContext, error, Toast.LENGTH_SHORT).show();
        }
    }

    public void onPremiumRestore(String macsId, String transcationHash, String userToken) {
        if (appContext == null) return;

        // Without a user token no request is sent, and the user sees a generic error.
        if (userToken == null || userToken.isEmpty()) {
            Log.e(getClass().getSimpleName(), "Empty user token");
            Toast.makeText(appContext, R.string.generic_error, Toast.LENGTH_LONG).show();
            return;
        }

        if (session == null)
            session = QualeBexSession.getInstance(appContext);

        String registrationUid = session.getDmp(appContext);

        // The parent takes the token first, then the flavor id and the transaction hash, then
        // authCode and the registration id read from the session.
        super.onPremiumRestore(userToken, macsId, transcationHash, authCode, registrationUid, new PremiumRestoreCallback(this, userToken));
    }

    /**
     * Metodi NEWSLETTER
     *
     * Di seguito sono riportati i metodi per eseguire operazioni funzionali alla gestione della newsletter
     */
    @Override
    public void getNewsletterShow(ParsedResponse<PremiumProfile> callback) {
        // Passes the callback to the parent unchanged.
        super.getNewsletterShow(callback);
    }

    @Override
    public void getPremiumProductList(ParsedResponse<List<ProductParameters>> callback) {
        // Returns without calling the callback when there is no context.
        if (appContext == null)
            return;

       // Mirrors loadPremiumProducts, but reports to the callback instead of opening the wall.
       super.getPremiumProductList(new ParsedResponse<List<ProductParameters>>() {
           @Override
           public void onSuccess(List<ProductParameters> data) {
               if (data != null && !data.isEmpty() && data.get(0).getProductList() != null) {
                   String productId = data.get(0).getProductList().get(0).getProductId().toLowerCase(Locale.ROOT);

                   if (!productId.isEmpty()) {
                       payBillingCtrl = new PayBillingCtrl((Activity) appContext, productId, PremiumUserCtrl.this);

                       if (session == null)
                           session = QualeBexSession.getInstance(appContext);

                       session.removePremiumSubscription(appContext);

                       callback.onSuccess(data);
                   } else {
                       Toast.makeText(appContext, R.string.generic_error, Toast.LENGTH_SHORT).show();

                       callback.onError("");
                   }
               } else {
                   // With no products, onError gets an empty message and no billing controller is
                   // created, unlike the failure branch below.
                   callback.onError("");
               }
           }

           @Override
           public void onError(String error) {
               if(session == null)
                   session = QualeBexSession.getInstance(appContext);

               // On failure, billing still falls back to the stored content title before the error
               // is passed on.
               if(session != null && session.getPremiumEntitlements() != null && session.getPremiumEntitlements().getPremiumContent() != null)
                   payBillingCtrl = new PayBillingCtrl((Activity) appContext, session.getPremiumEntitlements().getPremiumContent().getTitle().toLowerCase(Locale.ROOT), PremiumUserCtrl.this);

               callback.onError(error);
           }
       });
    }

    public void getUserPremiumKey(ParsedResponse<String> callback) {
        if (appContext == null)
            return;

        String userPremiumKey = getPremiumKey();

        // A key already in the session is returned at once, with no request. Otherwise
        // entitlements are fetched with the stored credentials and saved exactly as in
        // fetchUserPremium.
        if (!userPremiumKey.isEmpty()) {
            callback.onSuccess(getPremiumKey());
        }else{
            getPremiumEntitlements(authUser, authCode, new ParsedResponse<PremiumEntitlements>() {

                @Override
                public void onSuccess(PremiumEntitlements premiumEntitlements) {
                    session.setPremiumSubscription(premiumEntitlements, appContext);

                    if(analytics != null) {
                        analytics.trackSubscribedProperties("Flurry.Subscriber", "true");
                        analytics.trackSubscribedProperties("plusUser", "true");
                    }

                    callback.onSuccess(premiumEntitlements.getKey());
                }

                @Override
                public void onError(String error) {
                    session.removePremiumSubscription(appContext);

                    if(analytics != null)
                        analytics.trackSubscribedProperties("plusUser", "false");

                    callback.onError(error);
                }
            });
        }
    }

    // Calls the parent implementation directly, bypassing the override above
    private void getBasePremiumProductList(CoreController.ParsedResponse callback) {
        // Within this class only the static loadPremiumProducts calls it, so that path gets the
        // raw list without the override's billing setup or callback handling.
        super.getPremiumProductList(callback);
    }
}
