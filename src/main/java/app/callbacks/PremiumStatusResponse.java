/*
 * Sets how the settings screen shows premium state after a premium-status request. A true result
 * reveals the premium account row and, for a signed-out session, turns view v into a button wired
 * to SubscriptionSignClickListener. A failed request instead loads the product list, then labels v
 * and wires it to one of the shared billing listeners, depending on login and subscription state.
 */
package app.callbacks;

import android.view.View;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.network.CoreController;

import java.util.List;

public final class PremiumStatusResponse implements CoreController.ParsedResponse{
    public final SettingsFragment settingsFragment;
    public final View v;

    public PremiumStatusResponse(final SettingsFragment settingsFragment, final View v){
        this.settingsFragment = settingsFragment;
        this.v = v;
    }

    @Override
    public void onError(String error) {
        v.setVisibility(View.VISIBLE);
        settingsFragment.premiumAccountRow.setVisibility(View.GONE);
        // v is shown before the product list arrives. If the billing controller is null when the
        // list does arrive, v stays visible with whatever text and listener it already had.
        settingsFragment.premiumUserCtrl.getPremiumProductList(new CoreController.ParsedResponse() {
            @Override
            public void onError(String error) {
                settingsFragment.premiumAccountRow.setVisibility(View.GONE);
                v.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Object response) {
                List premiumProductList = (List) response;
                if (settingsFragment.premiumUserCtrl.getPayBillingCtrl() != null) {
                    // Logged-in users and users without a premium subscription get the subscribe
                    // text and the billing screen. Only a signed-out premium subscriber gets
                    // SubscriptionSignAltClickListener.
                    if (settingsFragment.session.isLoggedIn() || !settingsFragment.premiumUserCtrl.isPremiumSubscription()) {
                        settingsFragment.premiumAccountRow.setVisibility(View.GONE);
                        v.setVisibility(View.VISIBLE);
                        ((QualeBexTextView) v.findViewById(R.id.pay_billing_btn)).setText(R.string.premium_user_subscribe);
                        v.setOnClickListener(SettingsBillingClickListener.INSTANCE);
                    } else {
                        settingsFragment.premiumAccountRow.setVisibility(View.GONE);
                        v.setVisibility(View.VISIBLE);
                        ((QualeBexTextView) v.findViewById(R.id.pay_billing_btn)).setText(R.string.premium_user_match_btn);
                        v.setOnClickListener(SubscriptionSignAltClickListener.INSTANCE);
                    }
                }
            }
        });
    }

    @Override
    public void onSuccess(Object response) {
        // The response must be a non-null Boolean. A false result changes no view.
        boolean userIsPremium = (Boolean) response;
        if (userIsPremium) {
            if(!settingsFragment.session.isLoggedIn()){
                v.setVisibility(View.VISIBLE);
                ((QualeBexTextView) v.findViewById(R.id.pay_billing_btn)).setText(R.string.premium_user_match_btn);
                v.setOnClickListener(SubscriptionSignClickListener.INSTANCE);
            } else {
                v.setVisibility(View.GONE);
            }
            settingsFragment.premiumAccountRow.setVisibility(View.VISIBLE);
        }
    }
}
