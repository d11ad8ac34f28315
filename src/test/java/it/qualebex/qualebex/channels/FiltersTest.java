/*
 * Robolectric tests for the filtered listing screens of events and films: default filter, opening
 * items, the filter chooser, paging, retry after failed loads and the toolbar search. A chooser
 * round trip always runs choose, then chip calls, then confirm: choose fills the shared fields c
 * and req, chip works on c, and confirm uses both to hand the chooser result back to the listing.
 */
package it.qualebex.qualebex.channels;

import static it.qualebex.qualebex.channels.ChannelsTest.loaded;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.*;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.core.models.fiters.Filter;
import it.qualebex.qualebex.ui.filtered.*;
import it.qualebex.qualebex.ui.filtered.events.EventsActivity;
import it.qualebex.qualebex.ui.filtered.films.FilmsActivity;
import it.qualebex.qualebex.ui.likedislike.LikeItemsAdapter;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

public class FiltersTest extends ServerTest {
    /**
     * Chooser activity and the start-for-result request that opened it; both are set by choose and
     * read by chip and confirm.
     */
    FilterChoiceActivity c;
    ShadowActivity.IntentForResult req;

    static <T extends FilteredActivity> T start(Class<T> k, String when) {
        // The "when" extra picks the time filter; films start with null.
        return Robolectric.buildActivity(k, new Intent(RuntimeEnvironment.getApplication(), k).putExtra("when", when)).setup().get();
    }

    static RecyclerView list(FilteredActivity a) {
        return a.contentFragment.recyclerView;
    }

    static String titles(FilteredActivity a) {
        String s = "";
        // Joins the adapter's titles with a trailing comma after each and strips the "Evento "
        // prefix, so Evento 1 and Evento 2 give "1,2,".
        for (ContentDetails d : ((LikeItemsAdapter<?>) list(a).getAdapter()).contents) s += d.getTitle().replace("Evento ", "") + ",";
        return s;
    }

    @Test
    public void eventsOfTodayOpenAndClose() {
        EventsActivity a = start(EventsActivity.class, "today");
        // Three children stand for the first rows of today's events; contentFragment is null until
        // the activity has attached it.
        assertTrue(waitFor(() -> a.contentFragment != null && list(a).getChildCount() == 3));
        // The selected filter is named after the "when" extra and the first type filter is the
        // catch-all genre.
        assertEquals("today Tutti i generi", a.selectedFilter.getName() + " " + a.typeFilters.get(0).getTitle());
        // The search button is only checked after a fixed wait, since the condition never holds
        // and the wait runs its full length.
        waitFor(() -> false, 1000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_filtered_btn).getVisibility());
        list(a).getChildAt(0).performClick();
        assertEquals("Evento 1", loaded(shadowOf(a).getNextStartedActivity()));
        a.findViewById(R.id.bottom_toolbar_back_btn).performClick();
        assertTrue(a.isFinishing());
    }

    void choose(FilteredActivity a) {
        a.findViewById(R.id.search_filtered_btn).performClick();
        // The request is taken before building the chooser, so confirm can later answer this exact
        // request.
        req = shadowOf(a).getNextStartedActivityForResult();
        // Writing the intent to a Parcel and reading it back makes the chooser receive
        // unmarshalled extras, as across a real activity start; the class loader must be set or
        // the Filter extras could not be read.
        Parcel p = Parcel.obtain();
        req.intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent i = Intent.CREATOR.createFromParcel(p);
        i.setExtrasClassLoader(Filter.class.getClassLoader());
        c = Robolectric.buildActivity(FilterChoiceActivity.class, i).setup().get();
        // Gives the chooser's lists time to bind before chips are clicked.
        waitFor(() -> false, 200);
    }

    /**
     * A negative index clicks the clear button, any other clicks that chip; returns the selected
     * type titles, each followed by a comma.
     */
    String chip(int i) {
        (i < 0 ? c.findViewById(R.id.search_filter_type_clear_btn) : ((RecyclerView) c.findViewById(R.id.filter_type_recycler)).getChildAt(i)).performClick();
        waitFor(() -> false, 50);
        String s = "";
        for (Filter f : c.selectedTypeFilters) s += f.getTitle() + ",";
        return s;
    }

    void confirm(FilteredActivity a) {
        c.findViewById(R.id.filter_confirm_btn).performClick();
        // Robolectric does not route results between these activities, so the chooser's result
        // code and intent are delivered to the listing by hand.
        shadowOf(a).receiveResult(req.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    @Test
    public void chooserFiltersAndPages() {
        EventsActivity a = start(EventsActivity.class, "today");
        assertTrue(waitFor(() -> a.contentFragment != null && list(a).getChildCount() == 3));
        waitFor(() -> false, 1000);
        choose(a);
        RecyclerView grid = c.findViewById(R.id.filter_recycler);
        // The radio of the first grid entry starts checked; clicking entry 3 moves the check and
        // selectedIndex there.
        assertTrue(((CompoundButton) grid.getChildAt(0).findViewById(R.id.filter_radio)).isChecked());
        grid.getChildAt(3).performClick();
        assertTrue(((CompoundButton) grid.getChildAt(3).findViewById(R.id.filter_radio)).isChecked());
        assertEquals(3, c.selectedIndex);
        // Chips add up: 1 then 2 give Concerti and Teatro; chip 0 replaces them with the catch-all
        // genre; choosing 1 and then clearing also falls back to it.
        chip(1);
        assertEquals("Concerti,Teatro,", chip(2));
        assertEquals("Tutti i generi,", chip(0));
        chip(1);
        assertEquals("Tutti i generi,", chip(-1));
        confirm(a);
        // The first page holds 10 items; scrolling far past the end loads the next page, for 12 in
        // all.
        assertTrue(waitFor(() -> list(a).getAdapter().getItemCount() == 10));
        list(a).scrollBy(0, 100000);
        waitFor(() -> list(a).getAdapter().getItemCount() == 12);
        assertEquals("1,2,3,4,5,6,7,8,9,10,11,12,", titles(a));

        // Chip 1 alone narrows the list to four events, 1, 4, 7 and 10.
        choose(a);
        chip(1);
        confirm(a);
        waitFor(() -> list(a).getAdapter().getItemCount() == 4);
        assertEquals("1,4,7,10,", titles(a));

        choose(a);
        // The title bar closes the chooser without confirming, leaving result code 0, the
        // cancelled code.
        c.findViewById(R.id.filter_title_bar).performClick();
        assertTrue(c.isFinishing());
        assertEquals(0, shadowOf(c).getResultCode());
    }

    @Test
    public void filmsRetryCountAndRowsOrFailure() throws Exception {
        // Without listing filters the films screen cannot start: it shows the error toast and
        // finishes; the filters go back before the next step.
        Object filters = server.db.remove("listingFilters");
        FilmsActivity failed = start(FilmsActivity.class, null);
        assertTrue(waitFor(failed::isFinishing));
        assertEquals("Error while loading", ShadowToast.getTextOfLatestToast());
        server.db.put("listingFilters", filters);

        // Without listings the retry view appears; after restoring them, a retry first shows
        // progress and then the header and two rows.
        Object listings = server.db.remove("listings");
        FilmsActivity a = start(FilmsActivity.class, null);
        assertTrue(waitFor(() -> a.contentFragment != null && a.contentFragment.retryView.getVisibility() == View.VISIBLE));
        server.db.put("listings", listings);
        a.contentFragment.retryView.performClick();
        assertEquals(View.VISIBLE, a.contentFragment.progressView.getVisibility());
        assertTrue(waitFor(() -> list(a).getChildCount() == 3));
        assertEquals("Results: 2", ((TextView) list(a).getChildAt(0)).getText().toString());
        list(a).getChildAt(1).findViewById(R.id.click_view).performClick();
        assertEquals("Il grande viaggio", loaded(shadowOf(a).getNextStartedActivity()));
    }

    /**
     * Types the query, fires the search action as the keyboard would, and returns whether the
     * shown titles reach the expected string.
     */
    static boolean lists(FilteredActivity a, String query, String titles) {
        a.toolbar.searchField.setText(query);
        a.toolbar.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return waitFor(() -> titles.equals(titles(a)));
    }

    @Test
    public void toolbarSearchStartClearClose() {
        FilmsActivity a = start(FilmsActivity.class, null);
        EditText f = a.toolbar.searchField;
        View search = a.findViewById(R.id.cn_toolbar_search_btn), clear = a.findViewById(R.id.cn_toolbar_search_clear);
        assertTrue(waitFor(() -> a.contentFragment != null && list(a).getChildCount() == 3));
        search.performClick();
        assertTrue(f.isShown());
        // Upper-case VIAGGIO still finds the film, so the search ignores case.
        assertTrue(lists(a, "VIAGGIO", "Il grande viaggio,"));
        // The first clear empties the field and brings back the full list while keeping the field
        // open; a second clear on the empty field closes it.
        clear.performClick();
        assertTrue(waitFor(() -> "Il grande viaggio,Risate in famiglia,".equals(titles(a))));
        assertEquals("", f.getText().toString());
        assertTrue(f.isShown());
        clear.performClick();
        assertFalse(f.isShown());
        search.performClick();
        f.setText("viaggio");
        // Close hides the field, drops its text and shows the title again.
        a.findViewById(R.id.cn_toolbar_search_close).performClick();
        assertFalse(f.isShown());
        assertEquals("", f.getText().toString());
        assertTrue(a.titleView.isShown());

        EventsActivity e = start(EventsActivity.class, "today");
        assertTrue(waitFor(() -> e.contentFragment != null && list(e).getChildCount() == 3));
        e.findViewById(R.id.cn_toolbar_search_btn).performClick();
        // The events search works the same way; closing it returns all three of today's events.
        assertTrue(lists(e, "2", "2,"));
        e.findViewById(R.id.cn_toolbar_search_close).performClick();
        assertTrue(waitFor(() -> "1,2,3,".equals(titles(e))));
    }
}
