/*
 * Opens the paywall's policy page or terms page in an external viewer. The URL comes from a string
 * resource picked by kind, and the clicked view's own context both reads that resource and starts
 * the intent.
 */
package app.privacy;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.PayBillingFragment;

/**
 * The paywall's privacy links: kind 2 opens the privacy policy, any other kind the subscription
 * terms, in the browser.
 */
public final class PrivacyClickListener implements View.OnClickListener {
    public final PayBillingFragment fragment;
    public final int kind;

    public PrivacyClickListener(PayBillingFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        String url = v.getContext().getString(kind == 2 ? R.string.premium_privacy_url : R.string.premium_terms_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // When no installed app can handle the link, the click does nothing instead of throwing
        // ActivityNotFoundException.
        if (intent.resolveActivity(v.getContext().getPackageManager()) != null) {
            v.getContext().startActivity(intent);
        }
    }
}
