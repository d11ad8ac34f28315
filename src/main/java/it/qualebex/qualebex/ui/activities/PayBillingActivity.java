/*
 * Hosts the premium purchase, sign-in and newsletter screens. It chooses among them from the
 * navigation mode in the launch intent, the session's login, restore and entitlement state, and
 * the results of server calls. ProductsCtrl makes the requests for the user token, product list,
 * restore, entitlements and newsletter profile, and billingCtrl drives the store purchase. Their
 * callbacks return to the listener methods here, which toggle the shared progress overlay, swap a
 * PayBillingFragment into the container or close the activity. onResume is the main decision point
 * and runs again each time the user comes back, for example from the sign-in screen.
 */
package it.qualebex.qualebex.ui.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.controllers.PayBillingCtrl;
import it.qualebex.qualebex.core.controllers.ProductsCtrl;
import it.qualebex.qualebex.dataModels.PremiumEntitlements;
import it.qualebex.qualebex.dataModels.PremiumProduct;
import it.qualebex.qualebex.dataModels.PremiumProfile;
import it.qualebex.qualebex.dataModels.ProductParameters;
import it.qualebex.qualebex.service.PayBilling;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.fragments.PayBillingFragment;
import it.qualebex.qualebex.ui.listener.PaySubscriptionEventListener;
import it.qualebex.qualebex.ui.listener.ProductsEventListener;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.ActivityRunning;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.network.CoreController.ParsedResponse;
import it.qualebex.network.uielements.CoreActivity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PayBillingActivity extends CoreActivity implements PaySubscriptionEventListener, ProductsEventListener {

    /**
     * Intent extra keys for the launch parameters that onCreate reads.
     */
    public static final String CONTENT_ID = "content_id_key";

    /**
     * A marker content id set by openSubscriptionSign, not a real id. onPremiumSubscribe replaces
     * it, like CONTENT_ID_DEEPLINK, with an empty string before purchasing.
     */
    public static final String CONTENT_ID_SETTING = "Settings";

    public static final String CONTENT_NAME = "content_name:key";
    public static final String PRODUCT = "product_key";
    public static final String LAYOUT_VERSION = "layout_version_key";
    public static final String DARK_MODE = "dark_mode_key";
    /**
     * Compared case-insensitively against contentId in onPremiumSubscribe.
     */
    public static final String CONTENT_ID_DEEPLINK = "URL";

    /**
     * Extra that holds a BillingNavigation name. onCreate passes it to valueOf, so it must match a
     * constant exactly or valueOf throws IllegalArgumentException.
     */
    public static final String BILLING_NAVIGATION = "billing_navigation_key";
    public static final String SUBSCRIBED = "subscribed_key";
    public static final String DIRECT_PAYWALL = "direct_paywall";
    public static String PAYWALL_DEEP_LINK = "show.value.proposition";


    /**
     * Drives the store-side purchase, update and restore. onDestroy and onSubscriptionRestore
     * null-check it before use.
     */
    public PayBillingCtrl billingCtrl;
    public ProductsCtrl productsCtrl;
    public QualeBexSession session;
    public QualeBexAnalytics analytics;
    /**
     * The content the paywall was opened for. It stays empty unless the intent carries CONTENT_ID,
     * and onPremiumSubscribe may blank it.
     */
    public String contentId = "";
    public String contentName = "";
    /**
     * Full-screen overlay shown together with progressBar while network work runs.
     */
    public View progressContainer;
    public ProgressBar progressBar;
    public boolean payBillingSubscribed;
    /**
     * The current screen mode. It stays NONE unless the intent or one of the show*Fragment methods
     * sets it, and onResume branches on it.
     */
    public BillingNavigation billingNavigation = BillingNavigation.NONE;

    /**
     * Holds the most recently created instance, until it is destroyed, so that
     * closeActivityRunning can close it from outside.
     */
    @SuppressLint("StaticFieldLeak")
    public static PayBillingActivity activityInstance;

    /**
     * PAY_SIGN and NEWSLETTER each select a fragment in onCreate. With PAY or NONE the container
     * starts empty, and onResume loads the product list when the session has no premium content.
     */
    public enum BillingNavigation {
        PAY,
        PAY_SIGN,
        NEWSLETTER,
        NONE
    }

    /**
     * Closes the latest live instance through ActivityRunning. It does nothing once that instance
     * has been destroyed.
     */
    public static void closeActivityRunning() {
        if (activityInstance != null) {
            ActivityRunning.closeActivityRunning(activityInstance);
        }
    }

    /***************** BILLING UTILS *****************/

    public static boolean isPurchasing;

    /**
     * Starts the screen without a BILLING_NAVIGATION extra, so it runs in NONE mode and onResume
     * decides what to show.
     */
    public static void open(Context context, String contentId, String contentName, boolean startWithPaywall) {
        Intent intent = new Intent(context, PayBillingActivity.class);
        intent.putExtra(CONTENT_ID, contentId);
        intent.putExtra(CONTENT_NAME, contentName);
        intent.putExtra(DIRECT_PAYWALL, startWithPaywall);
        context.startActivity(intent);
    }

    /**
     * Starts the screen directly in PAY_SIGN mode, with the Settings marker as its content id.
     */
    public static void openSubscriptionSign(Context context) {
        Intent intent = new Intent(context, PayBillingActivity.class);
        intent.putExtra(BILLING_NAVIGATION, BillingNavigation.PAY_SIGN.name());
        intent.putExtra(CONTENT_ID, CONTENT_ID_SETTING);
        intent.putExtra(DIRECT_PAYWALL, false);
        context.startActivity(intent);
    }

    /***************** /BILLING UTILS *****************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_billing);
        progressContainer = findViewById(R.id.progress_container);
        progressBar = findViewById(R.id.progress);
        // Returning true consumes every touch on the overlay, so taps never reach the views
        // beneath it while it is visible.
        progressContainer.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        session = QualeBexSession.getInstance(this);
        analytics = QualeBexAnalytics.getInstance(this);
        productsCtrl = new ProductsCtrl(this);
        // Published before the intent is parsed, so closeActivityRunning can reach this instance
        // from then on.
        activityInstance = this;

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        if (getIntent() != null) {

            if (getIntent().hasExtra(CONTENT_ID)) {
                contentId = getIntent().getStringExtra(CONTENT_ID);
            }
            if (getIntent().hasExtra(CONTENT_NAME)) {
                contentName = getIntent().getStringExtra(CONTENT_NAME);
            }
            if (getIntent().hasExtra(DIRECT_PAYWALL)) {
                getIntent().getBooleanExtra(DIRECT_PAYWALL, false);
            }
        }
        if (session.isPayBillingSubscription(getContext())) {
            payBillingSubscribed = true;

        }

        if (getIntent() != null && getIntent().hasExtra(BILLING_NAVIGATION)) {
            // PAY and NONE fall through here without a fragment and are handled in onResume.
            billingNavigation = BillingNavigation.valueOf(getIntent().getStringExtra(BILLING_NAVIGATION));
            if (billingNavigation.equals(BillingNavigation.PAY_SIGN)) {
                showPaySignFragment();
            } else if (billingNavigation.equals(BillingNavigation.NEWSLETTER)) {
                showNewsletterFragment();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // billingCtrl may never have been set, so it is checked before use.
        if (billingCtrl != null) {
            billingCtrl.onDestroy();
        }
        // Clears the static reference only if it still points here, so a newer instance that
        // replaced it stays reachable.
        if (activityInstance == this) activityInstance = null;
    }

    /**
     * Switches to the pay/sign fragment in PAY_SIGN mode. It returns early while the activity is
     * finishing, so no fragment is added to a closing screen.
     */
    public final void showPaySignFragment() {
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        if (isFinishing()) {
            return;
        }
        // Hides the overlay, because callers often arrive here while it is still showing.
        progressContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        billingNavigation = BillingNavigation.PAY_SIGN;
        Fragment payBillingFragment = new PayBillingFragment();
        Bundle fragmentArguments = new Bundle();
        fragmentArguments.putString(BILLING_NAVIGATION, billingNavigation.name());
        payBillingFragment.setArguments(fragmentArguments);
        // Replaces whatever fragment the container holds, and passes the mode in the arguments. It
        // commits allowing state loss because callbacks can land after onSaveInstanceState, where
        // a plain commit would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_container, payBillingFragment, "PayBillingFragment").commitAllowingStateLoss();
    }

    /**
     * Same as showPaySignFragment but in NEWSLETTER mode, with no finishing check. It too is
     * reached from async callbacks, so it commits allowing state loss.
     */
    public final void showNewsletterFragment() {
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        progressContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        billingNavigation = BillingNavigation.NEWSLETTER;
        Fragment payBillingFragment = new PayBillingFragment();
        Bundle fragmentArguments = new Bundle();
        fragmentArguments.putString(BILLING_NAVIGATION, billingNavigation.name());
        payBillingFragment.setArguments(fragmentArguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_container, payBillingFragment, "PayBillingFragment").commitAllowingStateLoss();
    }

    /******************* IMPLEMENTS PRODUCTS EVENT LISTENER *********************/


    @Override
    public boolean isLogged() {
        // A null session counts as a guest.
        return session != null && session.isLoggedIn();
    }

    @Override
    public void onClose() {
        progressContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        ActivityRunning.closeActivityRunning(this);
    }


    @Override
    public void onPremiumSubscribe(PremiumProduct product) {
        // The static isPurchasing flag drops repeated taps while a token request or purchase is in
        // flight. It is cleared on a token error, in onSubscriptionComplete and in
        // onSubscriptionError.
        if (!isPurchasing) {
            isPurchasing = true;
            productsCtrl.getPremiumUserToken(new ParsedResponse<String>() {
                @Override
                public void onSuccess(String token) {
                    // Settings and URL are launch markers, not content ids, so they are sent as an
                    // empty id. The field itself is overwritten, so later calls also see the empty
                    // value.
                    if (contentId.equalsIgnoreCase(CONTENT_ID_SETTING) || contentId.equalsIgnoreCase(CONTENT_ID_DEEPLINK)) {
                        contentId = "";
                    }
                    billingCtrl.onPremiumSubscribe(token, product, contentId);
                }

                @Override
                public void onError(String errorMessage) {
                    // Cleared so the user can try again after the token request fails.
                    isPurchasing = false;
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onSign() {
        // apro la signActivity
        SignActivity.openSign(this, false, true);

    }

    @Override
    public void onSignAndRestore() {
        // set sign and restore purchase
        progressContainer.setVisibility(View.VISIBLE);
        // The overlay stays up while the sign-in screen runs, and onResume decides what to do when
        // the user returns.
        progressBar.setVisibility(View.VISIBLE);
        // The restore flag makes onResume, in PAY_SIGN mode, check the newsletter profile instead
        // of simply closing.
        if (session != null)
            session.setRestoreSubscription(true, getContext());
        SignActivity.openSign(this, false, false);
    }

    @Override
    public void onSubscriptionComplete() {
        isPurchasing = false;
        progressContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // reload content
        ContentActivity.reloadUrl();
        // Chooses the next step: a guest is sent to sign in through the pay/sign fragment, and a
        // logged-in user goes to the newsletter fragment.
        runOnUiThread(!isLogged() ? () -> showPaySignFragment() : () -> showNewsletterFragment());


    }

    @Override
    public void onSubscriptionError() {
        // if something goes wrong
        isPurchasing = false;
        progressContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        ContentActivity.reloadUrl();
        // show a message error and close pay&billing..
        Toast.makeText(getContext(), R.string.generic_error, Toast.LENGTH_SHORT).show();
        ActivityRunning.closeActivityRunning(this);
    }

    @Override
    public void onSubscriptionRestore() {
        // Each guard below shows the same generic error toast and stops. Because of this, a
        // rejected restore never shows the overlay or contacts the server.
        if (billingCtrl == null || getContext() == null) {
            Toast.makeText(getContext(), R.string.generic_error, Toast.LENGTH_SHORT).show();
            return;
        }
        String purchaseUUID = billingCtrl.getPurchaseUUID();
        String subscriptionProduct = billingCtrl.getPurchase(PayBilling.getSubscriptionProduct());
        if (subscriptionProduct.isEmpty()) {
            Toast.makeText(getContext(), R.string.generic_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (session == null) {
            Toast.makeText(getContext(), R.string.generic_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // A restore only proceeds when the session records a pay-billing subscription.
        if (!session.isPayBillingSubscription(getContext())) {
            Toast.makeText(getContext(), R.string.generic_error, Toast.LENGTH_SHORT).show();
            return;
        }

        final String token;
        // Guests restore with the guest token. Logged-in users restore with their own user token,
        // which must be present.
        if (!isLogged()) {
            token = session.getGuestToken();
        } else {
            if (session.getUser() == null || session.getUser().getToken() == null) {
                Toast.makeText(getContext(), R.string.generic_error, Toast.LENGTH_SHORT).show();
                return;
            }
            token = session.getUser().getToken();
        }
        // Falls back to an empty string when the session has no dmp value, so the request never
        // receives null.
        String dmp = "";
        if (session != null && session.getDmp(getContext()) != null) {
            dmp = session.getDmp(getContext());
        }
        // The overlay stays up through the restore request and is hidden here only if that request
        // fails.
        progressContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        productsCtrl.onPremiumRestore(token, purchaseUUID, subscriptionProduct, contentId, dmp, new ParsedResponse<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                // reload content
                ContentActivity.reloadUrl();
                // get premium entitlements and show purchase restore dialog..
                productsCtrl.getPremiumEntitlements(token, "", "", new it.qualebex.qualebex.ui.activities.PremiumEntitlementsCallback(new RestoreCallbackHost(PayBillingActivity.this)));
            }

            @Override
            public void onError(String errorMessage) {
                progressContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPremiumSubscribeUpdate(final String purchaseToken, final String productId, String lastSubId) {

        // Gets a fresh user token before the controller updates the existing subscription. A token
        // error only shows a toast and does not touch isPurchasing.
        productsCtrl.getPremiumUserToken(new ParsedResponse<String>() {
            @Override
            public void onSuccess(String token) {
                billingCtrl.onPremiumSubscribeUpdate(purchaseToken, productId, token);
            }

            @Override
            public void onError(String errorMessage) {
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBuyPremiumProduct(String productType, String contentID, String orderID, String userID, String price, ParsedResponse<JSONObject> responseCallback) {
        // Pass-through to ProductsCtrl, so the caller's callback receives the server reply
        // directly.
        productsCtrl.onBuyPremiumProduct(productType, contentID, orderID, userID, price, responseCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // reload content when it come back in to the app..
        ContentActivity.reloadUrl();
        // While a purchase is still in flight, the overlay stays up and nothing else is decided.
        if (isPurchasing) {
            progressContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // Case where the session has no premium content yet; what happens next depends on the
            // mode and the login state.
            if (session == null || session.getPremiumEntitlements() == null || session.getPremiumEntitlements().getPremiumContent() == null) {
                // if is comint form a full sign close activity otherwise check newsleter
                if (billingNavigation == BillingNavigation.PAY_SIGN && session != null) {
                    // Logged in after a plain sign-in, so nothing is left to do and the screen
                    // closes.
                    if (session.isLoggedIn() && !session.isRestoreSubscription(this)) {
                        ActivityRunning.closeActivityRunning(this);
                        return;
                    } else {
                        // Logged in after sign-and-restore. The screen closes if the profile
                        // already has a user or newsletter email, and otherwise asks for a
                        // newsletter email. A profile error also closes it.
                        if (session.isLoggedIn() && session.isRestoreSubscription(this)) {
                            requestNewsletterShow(new ParsedResponse<PremiumProfile>() {
                                @Override
                                public void onSuccess(PremiumProfile profile) {
                                    if ((profile.getUserEmail() != null && !profile.getUserEmail().isEmpty()) || (profile.getNewsletterEmail() != null && !profile.getNewsletterEmail().isEmpty())) {
                                        ActivityRunning.closeActivityRunning(PayBillingActivity.this);
                                    } else {
                                        progressContainer.setVisibility(View.GONE);
                                        progressBar.setVisibility(View.GONE);
                                        runOnUiThread(() -> showNewsletterFragment());
                                    }
                                }

                                @Override
                                public void onError(String errorMessage) {
                                    ActivityRunning.closeActivityRunning(PayBillingActivity.this);
                                }
                            });
                        } else {
                            // Still a guest, so the overlay is hidden and the current fragment
                            // stays on screen.
                            if (!session.isLoggedIn()) {
                                progressContainer.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                            }
                            return;
                        }
                    }

                } else {
                    // Reached in PAY or NONE mode, or in any mode with a null session. Only PAY
                    // and NONE load the product list, with the overlay shown while it loads.
                    if (billingNavigation != BillingNavigation.PAY_SIGN && billingNavigation != BillingNavigation.NEWSLETTER) {
                        progressContainer.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        getProducts(new PayBillingProductResponse(this));
                    }
                }
            } else {
                // Premium content is present. A guest is sent to sign in, and a logged-in user
                // gets the same newsletter check as above.
                if (!session.isLoggedIn()) {
                    showPaySignFragment();
                    return;
                }
                requestNewsletterShow(new ParsedResponse<PremiumProfile>() {
                    @Override
                    public void onSuccess(PremiumProfile profile) {
                        if ((profile.getUserEmail() != null && !profile.getUserEmail().isEmpty()) || (profile.getNewsletterEmail() != null && !profile.getNewsletterEmail().isEmpty())) {
                            ActivityRunning.closeActivityRunning(PayBillingActivity.this);
                        } else {
                            progressContainer.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            runOnUiThread(() -> showNewsletterFragment());
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        ActivityRunning.closeActivityRunning(PayBillingActivity.this);
                    }
                });
            }
        }
    }

    /**
     * The single entry point for the newsletter profile request, used by onResume and by the
     * entitlements callback.
     */
    public final void requestNewsletterShow(ParsedResponse<PremiumProfile> profileParsedResponse) {
        productsCtrl.getNewsletterShow(profileParsedResponse);
    }

    @Override
    public void onEditNewsletter(String newsletterEmail, boolean wantToSubscribe) {
        // The overlay blocks input while the edit is sent. Success and error both close the
        // screen, so a failed edit is not retried here.
        progressContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        productsCtrl.onEditNewsletter(newsletterEmail, wantToSubscribe, new ParsedResponse<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                progressContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                ActivityRunning.closeActivityRunning(PayBillingActivity.this);
            }

            @Override
            public void onError(String errorMessage) {
                progressContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                ActivityRunning.closeActivityRunning(PayBillingActivity.this);
            }
        });

    }

    /****************** /IMPLEMENTS PRODUCTS EVENT LISTENER ********************/




    /****************** SERVER RESPONSE FOR PRODUCTS *******************/

    public void getProducts(ParsedResponse<List<ProductParameters>> response) {
        // Wraps the caller's response so the list or error is also logged.
        productsCtrl.getPremiumProductList(new ProductsResponseWrapper(response));
    }

    public void getOffersProduct(HashMap<String, String> premiumOfferIdList, ParsedResponse<List<ProductParameters>> response) {
        // Sends the offer ids to ProductsCtrl, and wraps the response so the result is also
        // logged.
        productsCtrl.getOffersProductList(premiumOfferIdList, new OffersResponseWrapper(response));
    }

    /**
     * Stores fresh entitlements in the session, then picks the next screen. A logged-in premium
     * subscriber with a pay-billing subscription gets the newsletter check, and every other case
     * just hides the overlay.
     */
    public class PremiumEntitlementsCallback implements ParsedResponse<PremiumEntitlements> {

        private ParsedResponse<JSONObject> subContext;

        public PremiumEntitlementsCallback(ParsedResponse<JSONObject> subContext) {
            this.subContext = subContext;
        }

        @Override
        public void onSuccess(PremiumEntitlements obj) {
            // Any exception while updating the session or the views is swallowed, which leaves the
            // screen unchanged.
            try {
                // update session premium entitlements
                session.updatePremiumEntitlements(obj, getContext());


                if (session != null && session.isLoggedIn() && session.getPremiumEntitlements() != null && session.getPremiumEntitlements().isPremiumSubscriber()) {

                    // Premium, but not through pay-billing, so there is nothing to ask and only
                    // the overlay is hidden.
                    if (!session.isPayBillingSubscription(getContext())) {
                        progressContainer.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        // check the probability for update the newsletter email
                        requestNewsletterShow(new ParsedResponse<PremiumProfile>() {
                            @Override
                            public void onSuccess(PremiumProfile profile) {
                                if ((profile.getUserEmail() != null && !profile.getUserEmail().isEmpty()) || (profile.getNewsletterEmail() != null && !profile.getNewsletterEmail().isEmpty())) {
                                    // the user already edit and submit data
                                    ActivityRunning.closeActivityRunning(PayBillingActivity.this);
                                } else {
                                    // if not show the newsletter fragment on restore purchase
                                    progressContainer.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.GONE);
                                    runOnUiThread(() -> showNewsletterFragment());
                                }
                            }

                            @Override
                            public void onError(String errorMessage) {
                                ActivityRunning.closeActivityRunning(PayBillingActivity.this);
                            }
                        });
                    }
                } else {
                    progressContainer.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }

            } catch (Exception ignored) {
            }
        }

        /**
         * Errors leave the screen unchanged.
         */
        @Override
        public void onError(String errorMessage) {
        }
    }

    // on purchase restore dialog
    @Override
    public void showPremiumRestoreDialog() {

        //first we create and initialize our dialog
        final Dialog myDialog = new AlertDialog.Builder(getContext()).create();
        // The dialog is shown before its content is replaced. AlertDialog installs its own layout
        // when first shown, which would overwrite a view set before show.
        myDialog.show();


        View promptView = getLayoutInflater().inflate(R.layout.view_splash_dialog, null);

        QualeBexTextView titleView = promptView.findViewById(R.id.dialog_title);
        // The title is the dialog title string and a fixed name joined by a space.
        titleView.setText(String.format("%s %s", getString(R.string.pay_billing_dialog_title), "MetroDaily"));


        QualeBexTextView confirmTextView = promptView.findViewById(R.id.dialog_confirm_btn);

        QualeBexTextView descView = promptView.findViewById(R.id.dialog_desc);
        // The description is the first string, a space, then the second string in double quotes.
        descView.setText(String.format("%s \"%s\"", getString(R.string.pay_billing_dialog_desc_1), getString(R.string.pay_billing_dialog_desc_2)));
        myDialog.getWindow().setContentView(promptView);

        // Confirm only dismisses the dialog; nothing else follows.
        confirmTextView.setOnClickListener(v -> myDialog.dismiss());

    }

    /************************ /SERVER RESPONSE FOR PRODUCTS ***********************/

}
