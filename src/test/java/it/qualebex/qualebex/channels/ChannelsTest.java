/*
 * Robolectric tests that drive the home block pager, the channels tab and the channel map against
 * data seeded on the test server. The open helper clicks a view, stores the intent of the activity
 * it started in the shared static n, and returns a short label for it. Tests read n right after
 * open and often build the next activity from it, so every use of n depends on the most recent
 * open call. The loaded helper turns such an intent into a ContentActivity and returns the title
 * of the content once it has loaded.
 */
package it.qualebex.qualebex.channels;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.location.*;
import android.view.*;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.*;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.ui.activities.*;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.fragments.*;
import it.qualebex.qualebex.ui.fragments.blocks.SingleVideoFragment;
import it.qualebex.qualebex.ui.map.*;

import java.util.List;

import org.json.*;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

public class ChannelsTest extends ServerTest {
    /**
     * Last intent captured by open; static and overwritten on every call, so it only reflects the
     * latest click, even across tests.
     */
    static Intent n;

    /**
     * Clicks the view and takes the next started activity from the application shadow; if the
     * click started nothing, n is null and the label line throws.
     */
    static String open(View v) {
        v.performClick();
        n = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The regex strips everything up to the last dot, so a component like
        // ui.activities.ChannelActivity with name extra cronaca gives "ChannelActivity cronaca";
        // the "when" extra wins when present, and a missing "name" extra prints as "null".
        return n.getComponent().getClassName().replaceAll(".*\\.", "") + " " + n.getStringExtra(n.hasExtra("when") ? "when" : "name");
    }

    static String loaded(Intent i) {
        // setup runs the whole create, start and resume cycle, so the activity starts its content
        // request here.
        ContentActivity c = Robolectric.buildActivity(ContentActivity.class, i).setup().get();
        // The title is only read after content is set; the assertion makes a load that never
        // arrives fail here rather than with a null dereference.
        assertTrue(waitFor(() -> c.content != null));
        return c.content.getTitle();
    }

    static void idle() {
        // The condition never holds, so this just lets pending work run until the 300 limit; the
        // result is ignored on purpose.
        waitFor(() -> false, 300);
    }

    @Test
    public void newsBlocksOpenTheirTargets() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fragment 0 of MainActivity is the block pager on the home page.
        BlockPagerFragment f = (BlockPagerFragment) a.fragments.get(0);
        // Eight child fragments means every block of the first page has been created; the indices
        // used below rely on that order.
        assertTrue(waitFor(() -> f.getChildFragmentManager().getFragments().size() == 8));
        List<Fragment> b = f.getChildFragmentManager().getFragments();
        // Block 4 is the one whose clickable items sit inside block_items, so its children are
        // opened one by one.
        ViewGroup social = b.get(4).getView().findViewById(R.id.block_items);
        // The expected labels follow the order of the open calls: title of block 0, whole blocks 2
        // and 3, the two items of block 4, then blocks 5 and 6; only EventsActivity carries a
        // "when" extra (today).
        assertEquals("ChannelActivity cronaca,ContentActivity null,EventsActivity today,GalleryActivity null,VideoFullscreenActivity null,ChannelMapActivity null,FilmsActivity null",
                open(b.get(0).getView().findViewById(R.id.block_title)) + "," + open(b.get(2).getView()) + "," + open(b.get(3).getView()) + ","
                        + open(social.getChildAt(0)) + "," + open(social.getChildAt(1)) + "," + open(b.get(5).getView()) + "," + open(b.get(6).getView()));
        // Waiting first lets the single video block finish binding before its more view is
        // checked.
        idle();
        assertEquals(View.GONE, ((SingleVideoFragment) b.get(7)).moreView.getVisibility());

        // The more button of block 1 starts a ChannelActivity, whose intent in n is used straight
        // away to build it.
        open(b.get(1).getView().findViewById(R.id.block_more));
        ChannelActivity d = Robolectric.buildActivity(ChannelActivity.class, n).setup().get();
        RecyclerView r = d.findViewById(R.id.recycler);
        // Three children: a header row plus the two results it counts.
        assertTrue(waitFor(() -> r.getChildCount() == 3));
        assertEquals("Results: 2", ((TextView) r.getChildAt(0)).getText().toString());
        // Clicking the first result row opens a content page whose loaded title is checked.
        open(r.getChildAt(1).findViewById(R.id.click_view));
        assertEquals("Lavoro e giovani", loaded(n));

        // Moving to page 1 adds one more child fragment, making nine.
        f.pager.setCurrentItem(1);
        assertTrue(waitFor(() -> f.getChildFragmentManager().getFragments().size() == 9));
        f.getView().findViewById(R.id.block_home).performClick();
        // The home button rebuilds the blocks, so the wait ends when the original block 0 fragment
        // is gone and the pager is back on page 0.
        assertTrue(waitFor(() -> !f.getChildFragmentManager().getFragments().contains(b.get(0))));
        assertEquals(0, f.pager.getCurrentItem());
    }

    /**
     * Binds a fresh holder for position p outside the RecyclerView layout, so rows below the
     * visible area can be clicked without scrolling; the view is never attached.
     */
    static View row(ChannelsFragment f, int p) {
        ChannelsAdapter ad = f.channelsAdapter;
        RecyclerView.ViewHolder h = ad.createViewHolder(f.recyclerView, ad.getItemViewType(p));
        ad.bindViewHolder(h, p);
        return h.itemView;
    }

    @Test
    public void channelsTabListsOpensAndBlocks() throws Exception {
        // A unique guest token with the largest possible expiry is registered on the server and
        // stored in the session, so later block requests are made under this token.
        String g = "g" + server.nextId();
        server.list("guestTokens").put(new JSONObject().put("token", g).put("expires", Long.MAX_VALUE));
        it.qualebex.qualebex.utils.QualeBexSession.getInstance(RuntimeEnvironment.getApplication()).setGuestToken(g);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.main_tab_channels).performClick();
        // Fragment index 2 is the channels tab opened by the click above.
        ChannelsFragment f = (ChannelsFragment) a.fragments.get(2);
        // The progress view going away marks the end of the first load; it is null until the
        // fragment has built its views.
        assertTrue(waitFor(() -> f.progressView != null && f.progressView.getVisibility() == View.GONE));
        assertEquals(9, f.channelsAdapter.getItemCount());
        // Row 3 holds separate events and films buttons and rows 6 and 7 have a right-side button;
        // the last open call is row 6, so n afterwards is the dossier channel intent checked
        // below.
        assertEquals("ChannelActivity cronaca,ChannelActivity sport,EventsActivity null,FilmsActivity null,ChannelMapActivity null,ChannelActivity cultura,ChannelActivity sport,ChannelActivity cultura,ChannelActivity dossier-lavoro",
                open(row(f, 0)) + "," + open(row(f, 1)) + "," + open(row(f, 3).findViewById(R.id.channel_events)) + "," + open(row(f, 3).findViewById(R.id.channel_films)) + ","
                        + open(row(f, 4)) + "," + open(row(f, 5)) + "," + open(row(f, 7).findViewById(R.id.channel_right)) + "," + open(row(f, 8)) + "," + open(row(f, 6).findViewById(R.id.channel_right)));
        assertEquals("DOSSIER_CHANNEL", n.getStringExtra("type"));
        assertTrue(n.getStringExtra("url").endsWith("item/list/?model=approfondimento"));

        // SwipeRefreshLayout keeps its listener in the private field mListener; calling it by
        // reflection triggers a reload as a swipe would.
        java.lang.reflect.Field l = SwipeRefreshLayout.class.getDeclaredField("mListener");
        l.setAccessible(true);
        JSONArray all = server.list("channels");
        // With the channels list emptied, the reload ends in the error toast; the list is put back
        // right after so the block step below sees all nine rows again.
        server.db.put("channels", new JSONArray());
        ((SwipeRefreshLayout.OnRefreshListener) l.get(f.swipeRefreshLayout)).onRefresh();
        assertTrue(waitFor(() -> "Error while loading".equals(ShadowToast.getTextOfLatestToast())));
        server.db.put("channels", all);

        // The left block button of row 7 blocks that channel; two rows disappear (9 to 7) and the
        // server stores a channel block named cronaca under the guest token.
        row(f, 7).findViewById(R.id.channel_left_block).performClick();
        assertTrue(waitFor(() -> f.channelsAdapter.getItemCount() == 7));
        assertEquals("cronaca", server.find("channelBlocks", "token", g).getString("name"));
    }

    @Test
    public void channelMapPositionCardListAndPick() {
        // Only created, not started, so the geocoder field exists and its shadow can be primed
        // before the map starts asking for addresses.
        ActivityController<ChannelMapActivity> ac = Robolectric.buildActivity(ChannelMapActivity.class).create();
        Address ad = new Address(java.util.Locale.ITALY);
        ad.setThoroughfare("Via Dante");
        ((ShadowGeocoder) Shadow.extract(ac.get().geocoder)).setFromLocation(List.of(ad));
        ChannelMapActivity a = ac.start().resume().visible().get();
        ChannelMapFragment m = (ChannelMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        // Twelve items means the map has loaded all seeded entries.
        assertTrue(waitFor(() -> m.items.size() == 12));
        GoogleMap map = m.map;
        ShadowLocationManager lm = shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE));
        // With GPS off, the my-position button shows a dialog and the camera stays on the
        // fragment's default position.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        View v = m.getView();
        v.findViewById(R.id.map_my_position).performClick();
        assertTrue(a.dialog.isShowing());
        assertEquals(m.defaultPosition, map.getCameraPosition().target);
        assertTrue(map.performMyLocationButtonClick());

        // GPS on, fine location granted and a last known fix at 41.9, 12.5: the same button now
        // centres the camera on that fix.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.9);
        here.setLongitude(12.5);
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        v.findViewById(R.id.map_my_position).performClick();
        idle();
        assertEquals(new LatLng(41.9, 12.5), map.getCameraPosition().target);

        // A marker click selects its item, centres the camera on the item's position and fills the
        // card title.
        map.performMarkerClick(map.getMarkers().get(0));
        ContentDetails e1 = m.selectedItem;
        assertEquals(ChannelMapFragment.position(e1), map.getCameraPosition().target);
        assertEquals(e1.getTitle(), m.viewCtrl.titleView.getText().toString());
        // Tapping the card body shows the description and tapping the header hides it again.
        v.findViewById(R.id.map_card_body).performClick();
        assertEquals(View.VISIBLE, m.viewCtrl.descView.getVisibility());
        v.findViewById(R.id.map_card_header).performClick();
        assertEquals(View.GONE, m.viewCtrl.descView.getVisibility());
        // A map tap reverse-geocodes the point through the primed shadow and writes the street
        // into locationText.
        map.performMapClick(new LatLng(45.0, 9.0));
        idle();
        assertEquals("Via Dante", a.locationText.getText().toString());
        // The pin button recentres on the selected item even after the camera was moved elsewhere.
        v.findViewById(R.id.map_card_pin).performClick();
        assertEquals(ChannelMapFragment.position(e1), map.getCameraPosition().target);
        // The open button starts a content page for the selected item, whose loaded title must
        // match; close then hides the card.
        open(v.findViewById(R.id.map_card_open));
        assertEquals(e1.getTitle(), loaded(n));
        v.findViewById(R.id.map_card_close).performClick();
        assertEquals(View.GONE, m.viewCtrl.cardView.getVisibility());

        // The list button shows the item list; picking row 2 selects items[2] and brings the card
        // back.
        v.findViewById(R.id.map_list_btn).performClick();
        idle();
        m.listView.getChildAt(2).performClick();
        assertEquals(m.items.get(2), m.selectedItem);
        assertEquals(View.VISIBLE, m.viewCtrl.cardView.getVisibility());
    }
}
