/*
 * Opens a web address outside the app, optionally asking the server first where a redirect link
 * leads. open normalises the address and then either browses it at once or sends it to
 * link/redirect through ContentCtrl. browse either opens the paywall screen or hands the address
 * to an ACTION_VIEW intent.
 */
package it.qualebex.qualebex.core.controllers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Request;

import it.qualebex.qualebex.ui.activities.PayBillingActivity;

/**
 * Opens a link: the server resolves the app's redirect links first, then the browser opens the
 * final address.
 */
public class LinkRedirectCtrl
{
    public final Context context;
    public final ContentCtrl contentCtrl;

    public LinkRedirectCtrl(Context context)
    {
        this.context = context;
        this.contentCtrl = new ContentCtrl(context);
    }

    public void open(String url, boolean resolve)
    {
        if (url == null || url.isEmpty()) return;
        String link = url.startsWith("http") ? url : "http://" + url;
        if (!resolve) {
            browse(link);
            return;
        }
        // With no server answer the original link is browsed, and an answer without a url field
        // also falls back to that link.
        contentCtrl.send(Request.Method.GET, "link/redirect?url=" + Uri.encode(link), null,
                (response, error) -> browse(response != null ? response.optString("url", link) : link));
    }

    public void openLink(String url)
    {
        open(url, false);
    }

    private void browse(String url)
    {
        // The paywall's own link opens the paywall, marked as reached from a URL.
        if (url.contains(PayBillingActivity.PAYWALL_DEEP_LINK)) {
            PayBillingActivity.open(context, PayBillingActivity.CONTENT_ID_DEEPLINK, null, true);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the stored context need not be an Activity, and starting an activity from
        // a non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
