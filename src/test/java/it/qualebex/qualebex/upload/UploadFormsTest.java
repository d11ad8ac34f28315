/*
 * Drives the four upload forms opened from the feed's add button against the test server from
 * ServerTest, as a signed-in user created before each test. Helpers lay out RecyclerViews so rows
 * can be found by content id, then fill inputs and pick the zone and media. The send helper taps
 * send and polls the server for the stored upload. Tests cover each form's special rows (date
 * pickers, towns, discussions, the free-price switch) and adding and removing media. They also
 * cover location permission prompts and the position row, which opens MapActivity and reads back
 * its coordinates.
 */
package it.qualebex.qualebex.upload;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.ContentMapReadyCallback;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.datepicker.DateSelector;
import com.google.android.material.datepicker.MaterialDatePicker;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ServerTest;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.fragments.*;
import it.qualebex.qualebex.ui.map.MapActivity;
import it.qualebex.qualebex.ui.views.UserRowView;
import it.qualebex.qualebex.utils.QualeBexSession;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import server.BaseRoutes;

/** The upload forms (A15) and their position rows (A16), opened by the "+" of the Feed tab. */
public class UploadFormsTest extends ServerTest {
    /**
     * Main activity on the Feed tab; every form is opened from it and every started intent is read
     * from its shadow.
     */
    private MainActivity activity;
    /**
     * Server id of the signed-in user; send finds the stored upload by it.
     */
    private String userId;

    @Before
    public void signInAndStart() throws Exception {
        userId = server.nextId();
        JSONObject user = new JSONObject().put("id", userId).put("first_name", "Luca").put("last_name", "Neri");
        server.list("users").put(user);
        // The token goes on a copy, because the object above is the one stored in the server's
        // list and must stay without it.
        user = new JSONObject(user.toString()).put("token", BaseRoutes.newUserToken(server, userId));
        QualeBexSession.getInstance(RuntimeEnvironment.getApplication())
                .updateSessionDetails(null, UserModel.fromJson(user.toString()), RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_tab_feed).performClick();
        // Lets the tab switch settle before a test looks for the add button.
        waitFor(() -> false, 50);
    }

    private static void layout(View view) {
        // Fixed width and a height cap of 4000 px give RecyclerViews room to bind holders;
        // findViewHolderForAdapterPosition only finds laid-out positions.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /** "+" on the feed, then the menu's type at index: its form. */
    @SuppressWarnings("unchecked")
    private <T extends UploadFragment> T open(int index) {
        activity.findViewById(R.id.feed_add_content).performClick();
        // The type menu lists four types; the tests use index 0 for content, 1 for event, 2 for
        // discussion and 3 for product.
        RecyclerView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.upload_types_list);
        layout(list);
        assertEquals(4, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        waitFor(() -> false, 50);
        // The chosen form replaces the activity content, so it is read from android.R.id.content.
        return (T) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static NewContent item(UploadFragment form, String id) {
        // Linear search by content id; null when no item has it.
        for (NewContent item : form.items) if (item.getContentId().equals(id)) return item;
        return null;
    }

    private static View row(UploadFragment form, String id) {
        layout(form.recyclerView);
        // Lays out the form list first so the row's holder exists; the id must belong to one of
        // the form's items.
        return form.recyclerView.findViewHolderForAdapterPosition(form.items.indexOf(item(form, id))).itemView;
    }

    private static EditText in(UploadFragment form, String id) {
        return row(form, id).findViewById(R.id.upload_row_input);
    }

    private static void fill(UploadFragment form, String... idsAndTexts) {
        // Arguments alternate id and text, so their count must be even.
        for (int i = 0; i < idsAndTexts.length; i += 2) in(form, idsAndTexts[i]).setText(idsAndTexts[i + 1]);
    }

    /** Taps send and returns the upload the server stored for the user. */
    private JSONObject send(UploadFragment form, String type) throws Exception {
        View send = row(form, "send");
        assertTrue(send.isEnabled());
        send.performClick();
        JSONObject[] stored = new JSONObject[1];
        // The single-slot array lets the lambda hand back the upload it found.
        assertTrue(waitFor(() -> (stored[0] = server.find("contents", "uploaded_by", userId)) != null));
        assertEquals(type, stored[0].getString("upload_type"));
        // Every test picks the second zone before sending, which the server stores as 1.
        assertEquals("1", stored[0].getString("zone"));
        return stored[0];
    }

    /** The zone label opens the dialog; the second radio row, confirmed, is the label's new value. */
    private void zone(UploadFragment form) {
        row(form, "zone").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        UserRowView first = dialog.findViewById(R.id.upload_zone_first), second = dialog.findViewById(R.id.upload_zone_second);
        second.performClick();
        // The two radio rows are exclusive: checking one unchecks the other.
        assertTrue(second.isRadioChecked() && !first.isRadioChecked());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> false, 50);
        assertEquals(activity.getString(R.string.upload_edit_zone_2),
                ((TextView) row(form, "zone").findViewById(R.id.upload_row_value)).getText().toString());
    }

    /** The "add media" tile, then the picker's option at index. */
    private static AlertDialog media(UploadFragment form, int option) {
        RecyclerView list = form.getView().findViewById(R.id.upload_media_list);
        layout(list);
        // The last tile of the media list is the add button.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Options used by the tests: 0 takes a photo, 1 opens the gallery, 2 picks files.
        picker.getListView().performItemClick(null, option, option);
        return picker;
    }

    private Intent started(String action) {
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // MapActivity starts carry no action, so their component class name is compared instead.
        assertEquals(action, intent.getAction() != null ? intent.getAction() : intent.getComponent().getClassName());
        return intent;
    }

    private static GoogleMap map(View row) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) row.findViewById(R.id.upload_map_view)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    private static Uri file(String name) throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), name);
        // Two bytes give a non-empty file; the same name is overwritten on each call.
        Files.write(file.toPath(), new byte[]{1, 2});
        return Uri.fromFile(file);
    }

    @Test
    public void contentFormSendsAndTheProfileOpensTheUpload() throws Exception {
        NewContentUploadFragment form = open(0);
        EditText date = in(form, "date");
        date.performClick();
        // The date input takes no typing; the tap opens a date dialog tagged upload.date instead.
        assertEquals(InputType.TYPE_NULL, date.getInputType());
        waitFor(() -> false, 50);
        assertNotNull(form.getChildFragmentManager().findFragmentByTag("upload.date"));
        View desc = row(form, "description");
        desc.performClick();
        assertTrue(desc.findViewById(R.id.upload_row_input).hasFocus());
        zone(form);
        // With title and description empty, send stays disabled even after a zone is chosen.
        assertFalse(row(form, "send").isEnabled());
        fill(form, "title", "Buca in via Roma", "description", "Profonda");
        assertEquals("Profonda", send(form, "content").getString("description"));
        assertTrue(waitFor(() -> activity.getString(R.string.upload_sent).equals(ShadowToast.getTextOfLatestToast())));

        // The same user's public profile must list the new upload, and tapping it opens a content
        // page with the same title.
        PublicProfileActivity profile = Robolectric.buildActivity(PublicProfileActivity.class,
                new Intent(activity, PublicProfileActivity.class).putExtra(PublicProfileActivity.USER_ID, userId)).setup().get();
        RecyclerView list = profile.findViewById(R.id.profile_contents_list);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0));
        layout(list);
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Buca in via Roma", ((TextView) item.findViewById(R.id.user_content_title)).getText().toString());
        item.performClick();
        ContentActivity page = Robolectric.buildActivity(ContentActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> page.toolbar.titleView.getText().toString().equals("Buca in via Roma")));
    }

    @Test
    public void guestUploadIsRefused() {
        NewContentUploadFragment form = open(0);
        // Logging out after the form is open sends the upload without a user token, which must
        // fail with a toast.
        QualeBexSession.getInstance(activity).logout(activity);
        fill(form, "title", "T", "description", "D");
        row(form, "send").performClick();
        assertTrue(waitFor(() -> activity.getString(R.string.upload_failed).equals(ShadowToast.getTextOfLatestToast())));
    }

    private static void pickDates(NewEventUploadFragment form, long start, long end) throws Exception {
        in(form, "dates").performClick();
        waitFor(() -> false, 50);
        MaterialDatePicker<?> picker = (MaterialDatePicker<?>) form.getChildFragmentManager().findFragmentByTag("upload.dates");
        // The picker offers no way to select dates from code, so its private dateSelector is read
        // by reflection. Two selects give the start and end of a range; the same day twice gives a
        // single date.
        Field selector = MaterialDatePicker.class.getDeclaredField("dateSelector");
        selector.setAccessible(true);
        ((DateSelector<?>) selector.get(picker)).select(start);
        ((DateSelector<?>) selector.get(picker)).select(end);
        picker.requireDialog().findViewById(R.id.confirm_button).performClick();
        waitFor(() -> false, 50);
    }

    @Test
    public void eventFormTownsKeyboardDateRangeAndSend() throws Exception {
        NewEventUploadFragment form = open(1);
        assertTrue(waitFor(() -> form.townsAdapter.getCount() > 0));
        View root = activity.getWindow().getDecorView();
        // the window grows past its visible frame, as when the keyboard covers its lower part
        root.layout(0, 0, root.getWidth(), root.getHeight() * 2);
        // The global-layout callback compares the window's frames and flags the keyboard as shown.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(form.keyboardVisible);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(in(form, "title"), 0);

        // Day counts times this give UTC midnights: 19000 days is 8 January 2022 and 19002 is 10
        // January.
        long day = 86400000L;
        in(form, "dates").setError("!");
        pickDates(form, 19000 * day, 19002 * day);
        // Picking dates hides the keyboard and clears the error set earlier.
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertNull(in(form, "dates").getError());
        assertEquals("08/01/2022 - 10/01/2022", in(form, "dates").getText().toString());
        TimeZone zone = TimeZone.getDefault();
        // In New York, UTC midnight of 9 January is the evening of the 8th. The text must still
        // read 09/01, so the range is shown in UTC. The finally restores the default zone for
        // later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            pickDates(form, 19001 * day, 19002 * day);
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("09/01/2022 - 10/01/2022", in(form, "dates").getText().toString());
        // The same start and end show a single date.
        pickDates(form, 19000 * day, 19000 * day);
        assertEquals("08/01/2022", in(form, "dates").getText().toString());
        ((Switch) row(form, "price").findViewById(R.id.upload_row_switch)).setChecked(true);
        zone(form);
        fill(form, "title", "Sagra", "description", "Cibo", "town", form.townsAdapter.getItem(0));
        JSONObject event = send(form, "event").getJSONObject("event");
        assertEquals("08/01/2022", event.getString("dates"));
        assertEquals(form.townsAdapter.getItem(0), event.getString("location"));
        assertEquals("free", event.getString("price"));
    }

    @Test
    public void discussionFormListsDiscussionsAndSends() throws Exception {
        NewDiscussionUploadFragment form = open(2);
        // At least two entries are needed so index 1 exists; the adapter mirrors form.discussions.
        assertTrue(waitFor(() -> form.discussionsAdapter.getCount() >= 2));
        assertEquals(form.discussions.size(), form.discussionsAdapter.getCount());
        in(form, "discussion").performClick();
        // Item 1 of the discussion dialog becomes the discussion_id that is sent.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        zone(form);
        fill(form, "title", "Parcheggi", "description", "Pochi");
        assertEquals(form.discussionsAdapter.getItem(1).id, send(form, "discussion").getString("discussion_id"));
    }

    @Test
    public void productFormSwitchLocksThePriceAndSends() throws Exception {
        NewProductUploadFragment form = open(3);
        row(form, "date").performClick();
        waitFor(() -> false, 50);
        assertNotNull(form.getChildFragmentManager().findFragmentByTag("upload.date"));
        EditText price = in(form, "price");
        Switch free = row(form, "price").findViewById(R.id.upload_row_switch);
        price.setText("15");
        // Turning free on locks the price field, keeps the typed 15 as its hint and sets the item
        // value to true.
        free.setChecked(true);
        assertFalse(price.isFocusable());
        assertEquals("15", price.getHint().toString());
        assertEquals("true", item(form, "price").getValue());
        // Turning free off restores focus and the typed text, so 15 is sent.
        free.setChecked(false);
        assertTrue(price.isFocusable());
        assertEquals("15", price.getText().toString());
        zone(form);
        fill(form, "title", "Bici", "description", "Usata");
        assertEquals("15", send(form, "product").getString("price"));
    }

    @Test
    public void takePhotoAsksPermissionsThenAddsTheShot() {
        NewContentUploadFragment form = open(0);
        media(form, 0);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED for both requested permissions. The denial shows
        // a dialog whose confirm opens this app's details page in Settings.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        ShadowDialog.getLatestDialog().findViewById(R.id.generic_dialog_confirm).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getData().getSchemeSpecificPart());

        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        media(form, 0);
        // The capture result has no data; the shot goes to capturedMedia, which becomes the only
        // media item.
        shadowOf(activity).receiveResult(started(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
        assertEquals(Collections.singletonList(form.capturedMedia), form.mediaAdapter.items);
    }

    @Test
    public void galleryAndFilesAreAddedThenEditedAndRemoved() throws Exception {
        NewContentUploadFragment form = open(0);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        media(form, 1);
        shadowOf(activity).receiveResult(started(Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(file("pic.jpg")));
        assertTrue(waitFor(() -> form.mediaAdapter.items.size() == 1));
        media(form, 2);
        // A multi-select result with a video and a text file. The text file is refused with a
        // toast, so only the video is added, and the progress view is hidden afterwards.
        ClipData clips = ClipData.newRawUri("", file("clip.mp4"));
        clips.addItem(new ClipData.Item(file("notes.txt")));
        Intent picked = new Intent();
        picked.setClipData(clips);
        shadowOf(activity).receiveResult(started(Intent.ACTION_GET_CONTENT), Activity.RESULT_OK, picked);
        assertTrue(waitFor(() -> form.mediaAdapter.items.size() == 2));
        assertEquals(activity.getString(R.string.error_generic_file_type), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, form.getView().findViewById(R.id.upload_progress).getVisibility());

        RecyclerView list = form.getView().findViewById(R.id.upload_media_list);
        // A long press puts the media list in edit mode, whose remove buttons exist once the list
        // is laid out again.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertTrue(form.mediaAdapter.isEditable);
        layout(list);
        View remove = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.upload_media_remove);
        remove.performClick();
        // The second tap on the same button removes nothing more, so only the video is left.
        remove.performClick();
        assertEquals(1, form.mediaAdapter.items.getSize());
        assertTrue(form.mediaAdapter.items.get(0).endsWith(".mp4"));
        // Opening the picker again still offers four options and ends edit mode.
        assertEquals(4, media(form, 3).getListView().getAdapter().getCount());
        assertFalse(form.mediaAdapter.isEditable);
    }

    @Test
    public void deniedLocationOffersThisAppsSettings() {
        // GPS is on but location permission is not granted, so the GPS button asks for it.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        View gps = row(open(0), "address").findViewById(R.id.upload_map_gps);
        for (int button : new int[]{R.id.generic_dialog_cancel, R.id.generic_dialog_confirm}) {
            gps.performClick();
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            // Both rounds deny. Cancel on the follow-up dialog starts nothing, while confirm opens
            // this app's settings page.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
            TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.generic_dialog_title);
            assertEquals("Allow MetroDaily to use your location", title.getText().toString());
            // Clearing first means only the start caused by the dialog button is seen.
            shadowOf(activity).clearNextStartedActivities();
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            if (button == R.id.generic_dialog_cancel) assertNull(shadowOf(activity).getNextStartedActivity());
        }
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:it.qualebex.romatoday", settings.getDataString());
    }

    @Test
    public void positionRowOnEachForm() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setTime(1);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address milano = new Address(Locale.ITALY);
        milano.setLatitude(45.46);
        milano.setLongitude(9.18);
        milano.setLocality("Milano");
        // rome is where the preview starts before any pick; picked is both the coordinates the map
        // picker returns and the Milano geocoder answer.
        LatLng rome = new LatLng(41.9028, 12.4964), picked = new LatLng(45.46, 9.18);
        for (int i = 0; i < 4; i++) {
            UploadFragment form = open(i);
            ((ShadowGeocoder) Shadow.extract(form.geocoder)).setFromLocation(Collections.singletonList(milano));
            View row = row(form, "address");
            GoogleMap preview = map(row);
            assertEquals(rome, preview.getCameraPosition().target);
            assertEquals(rome, preview.getMarkers().get(0).getPosition());
            assertFalse(preview.getUiSettings().isScrollGesturesEnabled());
            // Marker tap, map tap, row tap, input tap and the select button each open MapActivity,
            // checked one by one.
            assertTrue(preview.performMarkerClick(preview.getMarkers().get(0)));
            started(MapActivity.class.getName());
            preview.performMapClick(rome);
            started(MapActivity.class.getName());
            row.performClick();
            started(MapActivity.class.getName());
            EditText field = row.findViewById(R.id.upload_row_input);
            field.performClick();
            assertEquals(InputType.TYPE_NULL, field.getInputType());
            started(MapActivity.class.getName());
            row.findViewById(R.id.upload_map_select).performClick();
            // The picker returns only coordinates; the item's position becomes 45.46, 9.18.
            shadowOf(activity).receiveResult(started(MapActivity.class.getName()), Activity.RESULT_OK,
                    new Intent().putExtra(MapActivity.EXTRA_LATITUDE, 45.46).putExtra(MapActivity.EXTRA_LONGITUDE, 9.18));
            waitFor(() -> false, 50);
            NewContent position = item(form, "address");
            assertEquals(picked, position.getPosition());
            // The row is fetched again, since rebinding after the result may use another view.
            row = row(form, "address");
            assertEquals(picked, map(row).getCameraPosition().target);
            assertEquals(picked, map(row).getMarkers().get(0).getPosition());

            // Remove clears the value and brings back the select button.
            row.findViewById(R.id.upload_map_remove).performClick();
            assertEquals("", position.getValue());
            assertEquals(View.VISIBLE, row.findViewById(R.id.upload_map_select).getVisibility());
            // The last known fix has no coordinates set, so it reads 0, 0. The position still ends
            // at 45.46, 9.18, which only the Milano answer supplies.
            row.findViewById(R.id.upload_map_gps).performClick();
            assertTrue(waitFor(() -> picked.equals(position.getPosition())));
            if (i == 0) {
                // A map callback with no map shows the GPS alert toast; this is checked on the
                // first form only.
                new ContentMapReadyCallback((NewContentAdapter.ContentMapHolder) form.recyclerView.getChildViewHolder(row)).onMapReady(null);
                assertEquals(activity.getString(R.string.gps_dialog_alert), ShadowToast.getTextOfLatestToast());
            }
            // Back to the feed, so the next pass opens a fresh form.
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
    }
}
