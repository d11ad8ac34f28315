/*
 * Wires the content toolbar view. The constructor finds the title and attaches click listeners to
 * back and share. setAdapter attaches the reload listener once a ContentAdapter exists, and
 * setContent fills in the title and the text kept for sharing.
 */
package it.qualebex.qualebex.ui.content;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.ui.listeners.NavigationClickListener2;
import app.ui.listeners.ProfileClickListener2;
import app.ui.listeners.ToolbarActionClickListener;
import it.qualebex.qualebex.R;

/** The content toolbar: back, title, reload and share. */
public class ToolbarViewController
{
    public final Activity activity;
    public final TextView titleView;
    /**
     * Null until setContent runs. Afterwards it holds either the title alone or the title and the
     * URL.
     */
    public String shareText;

    public final View toolbar;

    public ToolbarViewController(Activity activity, View toolbar)
    {
        this.activity = activity;
        this.toolbar = toolbar;
        titleView = toolbar.findViewById(R.id.content_toolbar_title);
        toolbar.findViewById(R.id.content_toolbar_back).setOnClickListener(new NavigationClickListener2(this, 3));
        toolbar.findViewById(R.id.content_toolbar_share).setOnClickListener(new ProfileClickListener2(this, 3));
    }

    public void setAdapter(ContentAdapter adapter)
    {
        toolbar.findViewById(R.id.content_toolbar_reload).setOnClickListener(new ToolbarActionClickListener(adapter, 1));
    }

    public void setContent(String title, String shareUrl)
    {
        titleView.setText(title);
        // Without a URL the share text is just the title; with one, the title and the URL sit on
        // two lines joined by a newline.
        shareText = shareUrl == null ? title : title + "\n" + shareUrl;
    }
}
