/*
 * Builds an HTML string from a format resource filled with two URL resources, renders it into the
 * given text view and makes its links respond to taps.
 */
package it.qualebex.qualebex.utils;

import android.text.Html;
import android.text.method.LinkMovementMethod;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

public final class PrivacyHelper
{
    private PrivacyHelper()
    {
    }

    /**
     * Shows the paywall's terms line with its two links (subscription terms and privacy policy),
     * which open in the browser when tapped.
     */
    public static void setPremiumPrivacyLink(QualeBexTextView textView)
    {
        String terms = textView.getContext().getString(R.string.premium_terms_url);
        String privacy = textView.getContext().getString(R.string.premium_privacy_url);
        // The format resource takes the terms URL as its first argument and the privacy URL as its
        // second; swapping them would swap the link targets.
        String html = textView.getContext().getString(R.string.premium_privacy_text, terms, privacy);
        textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        // Without LinkMovementMethod the parsed links are drawn but taps on them do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
