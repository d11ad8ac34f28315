/*
 * Hands a URL to whatever app handles ACTION_VIEW for it, normally the browser.
 */
package it.qualebex.qualebex.recommendations;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links outside the app.
 */
public final class RecommendationsLauncher
{
    private RecommendationsLauncher() {
    }

    /** Opens the url in the browser; an empty url does nothing. */
    public static void openInExternalBrowser(Context context, String url)
    {
        if (url == null || url.isEmpty()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the launch work from a context that is not an Activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
