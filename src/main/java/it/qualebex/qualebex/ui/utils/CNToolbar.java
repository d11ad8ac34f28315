/*
 * Wraps the toolbar views and wires their actions. build either uses a view that already is the
 * cn_toolbar, showing its search button, or inflates the toolbar layout and sets it as the action
 * bar's custom view. The title and the search bar take turns: startSearch hides the title and
 * shows the bar, and endSearch clears the query, runs an empty search and brings the title back. A
 * query reaches the activity only when it is a FilteredActivity.
 */
package it.qualebex.qualebex.ui.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.listeners.MultiClickListener;
import app.ui.listeners.ProfileClickListener2;
import app.ui.listeners.ToolbarActionClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.activities.ActivityRunnable;
import it.qualebex.qualebex.ui.filtered.FilteredActivity;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

import listeners.GoogleUserDataListener;

/**
 * The app's toolbar, shown as the custom view of the activity's action bar (or, with a search
 * icon, as the screen's own cn_toolbar view): a back button, a title and a search bar.
 */
public class CNToolbar
{
    /**
     * Gravity values for setTitle: centred, or at the start and centred vertically.
     */
    public static final int GRAVITY_CENTER = Gravity.CENTER;
    public static final int GRAVITY_START = Gravity.START | Gravity.CENTER_VERTICAL;

    public final Activity activity;
    public final View rootView;
    public final View titleContainer;
    public final QualeBexTextView titleView;
    public final ImageView backView;
    public final EditText searchField;
    public final View searchBar;
    /**
     * The last title set, kept so it can be read back.
     */
    public String title;

    private CNToolbar(Activity activity, View rootView)
    {
        this.activity = activity;
        this.rootView = rootView;
        titleContainer = rootView.findViewById(R.id.cn_toolbar_title_container);
        titleView = rootView.findViewById(R.id.cn_toolbar_title);
        backView = rootView.findViewById(R.id.cn_toolbar_back);
        searchField = rootView.findViewById(R.id.cn_toolbar_search);
        // Returns true only for the keyboard's search action, so other editor actions keep their
        // default handling; search itself always returns true.
        searchField.setOnEditorActionListener((v, id, e) -> id == EditorInfo.IME_ACTION_SEARCH && search(v.getText().toString()));
        // Back behaves like the owning activity's own back press.
        backView.setOnClickListener(v -> activity.onBackPressed());
        searchBar = rootView.findViewById(R.id.cn_toolbar_search_bar);
        rootView.findViewById(R.id.cn_toolbar_search_btn).setOnClickListener(new MultiClickListener(this, -1));
        rootView.findViewById(R.id.cn_toolbar_search_clear).setOnClickListener(new ToolbarActionClickListener(this, -1));
        rootView.findViewById(R.id.cn_toolbar_search_close).setOnClickListener(new ProfileClickListener2(this, -1));
    }

    /**
     * The toolbar of the activity's action bar; null when the activity is gone or has no action
     * bar. A root with the id cn_toolbar is the toolbar itself, with its search icon shown.
     */
    public static CNToolbar build(Activity activity, View root)
    {
        // A root with the cn_toolbar id is used as it is: the action bar is not touched and the
        // search button is made visible.
        if (root != null && root.getId() == R.id.cn_toolbar) {
            root.findViewById(R.id.cn_toolbar_search_btn).setVisibility(View.VISIBLE);
            return new CNToolbar(activity, root);
        }
        if (!(activity instanceof AppCompatActivity)) return null;
        ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
        if (bar == null) return null;
        // The throwaway FrameLayout parent only supplies layout params for the root without
        // attaching it; the action bar adds the view below.
        View view = LayoutInflater.from(activity).inflate(R.layout.view_cn_toolbar, new FrameLayout(activity), false);
        // The action bar's own title is turned off so only the custom view's title shows.
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        // MATCH_PARENT both ways lets the custom view fill the whole bar.
        bar.setCustomView(view, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new CNToolbar(activity, view);
    }

    public void setTitle(int titleRes, int gravity)
    {
        titleView.setGravity(gravity);
        setTitle(activity.getString(titleRes), true, null);
        // Applied again once the container has its width (ActivityRunnable's toolbar case).
        titleContainer.post(new ActivityRunnable(new GoogleUserDataListener(this), -1));
    }

    /** Sets the title; animate fades the title view in; icon, if any, is drawn before the title. */
    public void setTitle(String title, boolean animate, Drawable icon)
    {
        this.title = title;
        titleView.setText(title);
        // The start drawable is always replaced, so passing a null icon removes one set earlier.
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        if (animate) {
            // Setting the view to visible here also brings back a title hidden by startSearch.
            titleView.setAlpha(0f);
            titleView.setVisibility(View.VISIBLE);
            titleView.animate().alpha(1f).setDuration(200).start();
        }
    }

    public void showBack()
    {
        backView.setVisibility(View.VISIBLE);
    }

    /** Replaces the title with the search bar. */
    public void startSearch()
    {
        titleView.setVisibility(View.GONE);
        searchBar.setVisibility(View.VISIBLE);
        // Focus moves to the field so the query can be typed at once.
        searchField.requestFocus();
    }

    /** Closes the search bar and shows the title again. */
    public void endSearch()
    {
        // Clearing the text and searching for "" makes a filtered listing show everything again
        // before the bar is hidden.
        searchField.setText("");
        search("");
        searchBar.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
    }

    /** Hands the query to a filtered listing, which lists its matches again ("" lists all). */
    public boolean search(String query)
    {
        // Other activities ignore the query; the true result still marks the editor action as
        // handled.
        if (activity instanceof FilteredActivity) ((FilteredActivity) activity).search(query);
        return true;
    }
}
