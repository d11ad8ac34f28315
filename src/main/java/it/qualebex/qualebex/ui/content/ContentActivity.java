/*
 * Hosts one content page. The REST url and a source code come from the intent, and ContentCtrl
 * loads the details. The toolbar then gets the title and share url, and
 * ScrollContentAndCommentsFragment shows the rows. The static current points to the live page so
 * reloadUrl() can refresh it from outside. load() can run again at any time, and each call shows
 * the progress view until the reply arrives.
 */
package it.qualebex.qualebex.ui.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import it.qualebex.network.uielements.CoreActivity;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.ui.activities.PayBillingActivity;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.content.scroll.ScrollContentAndCommentsFragment;
import it.qualebex.qualebex.utils.QualeBexSession;

/**
 * The content page: an article, event, film or gallery with its comments, loaded from its REST
 * address.
 */
public class ContentActivity extends CoreActivity
{
    public static final String URL = "content_url";
    public static final String SOURCE = "content_source";

    // the shown page, reloaded after a purchase
    public static ContentActivity current;

    public String url;
    public int source;
    public ContentCtrl contentCtrl;
    public ToolbarViewController toolbar;
    public ScrollContentAndCommentsFragment fragment;
    public View progress;
    public ContentDetails content;

    public static void open(ContentDetails content, int source, Context context)
    {
        openUrl(content.getId().getUrl(), source, context);
    }

    public static void openUrl(String url, int source, Context context)
    {
        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(SOURCE, source);
        // Starting an activity from a non-Activity context, such as an application or a service,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void reloadUrl()
    {
        // Does nothing when no content page is alive.
        if (current != null) current.load();
    }

    public static void openSubscriptionWall(Context context, String url, boolean startWithPaywall)
    {
        PayBillingActivity.open(context, url, null, startWithPaywall);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        url = getIntent().getStringExtra(URL);
        // A missing extra gives source 0; as the FROM_FEED argument below shows, source 2 marks a
        // page opened from the feed.
        source = getIntent().getIntExtra(SOURCE, 0);
        contentCtrl = new ContentCtrl(this);
        progress = findViewById(R.id.content_progress);
        toolbar = new ToolbarViewController(this, findViewById(R.id.content_toolbar));
        if (savedInstanceState == null) {
            fragment = new ScrollContentAndCommentsFragment();
            Bundle args = new Bundle();
            args.putBoolean(ScrollContentAndCommentsFragment.FROM_FEED, source == 2);
            fragment.setArguments(args);
            // commitNow attaches the fragment synchronously, before load() is called further down.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment).commitNow();
        } else {
            // After recreation the fragment manager has already restored the fragment, so it is
            // looked up rather than created again.
            fragment = (ScrollContentAndCommentsFragment) getSupportFragmentManager().findFragmentById(R.id.content_container);
        }
        current = this;
        load();
    }

    @Override
    protected void onDestroy()
    {
        // Cleared only if it still points here, so a page closing after a newer one opened does
        // not unset the newer page.
        if (current == this) current = null;
        super.onDestroy();
    }

    public void load()
    {
        // Without a url there is nothing to load, and the progress view is never shown.
        if (url == null) return;
        showProgress(true);
        contentCtrl.loadContent(url, (response, error) -> {
            // The reply can arrive after the page has closed, in which case no view is touched.
            if (isDestroyed()) return;
            showProgress(false);
            if (error != null) {
                Toast.makeText(this, R.string.generic_error, Toast.LENGTH_SHORT).show();
                return;
            }
            content = new ContentDetails(response);
            toolbar.setContent(content.getTitle(), content.getShareUrl());
            // The content is kept in the field even when the fragment's adapter is not ready yet
            // and show() is skipped.
            if (fragment.adapter != null) fragment.show(content);
        });
    }

    /** True for a signed-in user; otherwise the sign-in screen opens. */
    public boolean isSign()
    {
        if (QualeBexSession.getInstance(this).isLoggedIn()) return true;
        SignActivity.openSign(this, false, true);
        return false;
    }

    public void showProgress(boolean show)
    {
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
