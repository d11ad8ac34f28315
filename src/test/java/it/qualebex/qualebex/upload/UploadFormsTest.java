package it.qualebex.qualebex.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.CalendarDateRangeListener;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ServerTest;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataAdapters.NewContentMediaAdapter;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.fragments.NewContentUploadFragment;
import it.qualebex.qualebex.ui.fragments.NewDiscussionUploadFragment;
import it.qualebex.qualebex.ui.fragments.NewEventUploadFragment;
import it.qualebex.qualebex.ui.fragments.NewProductUploadFragment;
import it.qualebex.qualebex.ui.fragments.UploadFragment;
import it.qualebex.qualebex.ui.map.MapActivity;
import it.qualebex.qualebex.utils.UriResolver;
import it.qualebex.qualebex.utils.QualeBexSession;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;

import server.BaseRoutes;

/** Jobs of the upload forms (A15) and their position rows (A16), from the feed's "+". */
public class UploadFormsTest extends ServerTest {

    private MainActivity activity;
    private String userId;

    @Before
    public void signInAndStart() throws Exception {
        userId = server.nextId();
        JSONObject user = new JSONObject().put("id", userId).put("email", "luca" + userId + "@mail.example")
                .put("first_name", "Luca").put("last_name", "Neri");
        server.list("users").put(user);
        String token = BaseRoutes.newUserToken(server, userId);
        JSONObject data = new JSONObject(user.toString()).put("token", token).put("type", "e_mail");
        QualeBexSession.getInstance(RuntimeEnvironment.getApplication())
                .updateSessionDetails(this, UserModel.fromJson(data.toString()), RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> false, 50);
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /** "+" on the feed, then the menu's entry at index: the form of that type. */
    @SuppressWarnings("unchecked")
    private <T extends UploadFragment> T open(int index) {
        activity.onAddContentMenu();
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView list = menu.findViewById(R.id.upload_types_list);
        layout(list);
        assertEquals(4, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        waitFor(() -> false, 50);
        assertFalse(menu.isShowing());
        T form = (T) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(form);
        layout(form.recyclerView);
        return form;
    }

    private static RecyclerView.ViewHolder row(UploadFragment form, int position) {
        layout(form.recyclerView);
        return form.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static GoogleMap map(com.google.android.gms.maps.MapView view) {
        GoogleMap[] map = new GoogleMap[1];
        view.getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    private JSONObject lastUpload() throws Exception {
        JSONArray contents = server.list("contents");
        JSONObject last = contents.getJSONObject(contents.length() - 1);
        return userId.equals(last.optString("uploaded_by")) ? last : null;
    }

    @Test
    public void plusOpensTheMenuAndEachTypeItsForm() {
        assertTrue(open(0) instanceof NewContentUploadFragment);
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(open(1) instanceof NewEventUploadFragment);
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(open(2) instanceof NewDiscussionUploadFragment);
        activity.getSupportFragmentManager().popBackStackImmediate();
        NewProductUploadFragment product = open(3);
        assertEquals(activity.getString(R.string.upload_type_product),
                ((TextView) product.getView().findViewById(R.id.upload_title)).getText().toString());
    }

    @Test
    public void contentFormSendsAndTheUploadIsStored() throws Exception {
        NewContentUploadFragment form = open(0);
        Activity host = activity;
        View send = row(form, form.items.size() - 1).itemView;
        assertFalse(send.isEnabled());
        ((NewContentAdapter.ContentFormHolder) row(form, 0)).inputField.setText("Buca in via Roma");
        ((NewContentAdapter.ContentDescHolder) row(form, 2)).descriptionField.setText("Profonda");
        waitFor(() -> false, 50);
        send = row(form, form.items.size() - 1).itemView;
        assertTrue(send.isEnabled());
        send.performClick();
        assertTrue(waitFor(() -> {
            try { return lastUpload() != null; } catch (Exception e) { return false; }
        }));
        JSONObject stored = lastUpload();
        assertEquals("Buca in via Roma", stored.getString("title"));
        assertEquals("ARTICLE", stored.getString("model"));
        assertEquals("Profonda", stored.getString("description"));
        assertTrue(waitFor(() -> host.getString(R.string.upload_sent).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void guestUploadIsRefused() throws Exception {
        NewContentUploadFragment form = open(0);
        QualeBexSession.getInstance(activity).logout(activity);
        ((NewContentAdapter.ContentFormHolder) row(form, 0)).inputField.setText("T");
        ((NewContentAdapter.ContentDescHolder) row(form, 2)).descriptionField.setText("D");
        waitFor(() -> false, 50);
        row(form, form.items.size() - 1).itemView.performClick();
        assertTrue(waitFor(() -> activity.getString(R.string.upload_failed).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void pickerFieldOpensItsPickerAndDescriptionRowFocuses() {
        NewContentUploadFragment form = open(0);
        NewContentAdapter.ContentFormHolder date = (NewContentAdapter.ContentFormHolder) row(form, 1);
        date.inputField.performClick();
        assertEquals(InputType.TYPE_NULL, date.inputField.getInputType());
        waitFor(() -> false, 50);
        assertNotNull(form.getChildFragmentManager().findFragmentByTag("upload.date"));
        NewContentAdapter.ContentDescHolder desc = (NewContentAdapter.ContentDescHolder) row(form, 2);
        desc.itemView.performClick();
        assertTrue(desc.descriptionField.hasFocus());
    }

    @Test
    public void zoneDialogRowsAndConfirmSetTheLabel() {
        NewContentUploadFragment form = open(0);
        row(form, 4).itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        form.secondZoneRow.performClick();
        assertEquals(1, form.selectedZone.get());
        assertTrue(form.secondZoneRow.isRadioChecked());
        assertFalse(form.firstZoneRow.isRadioChecked());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.upload_edit_zone_2), form.items.get(4).getValue());
    }

    @Test
    public void productZoneDialogAndSwitchLocksThePrice() {
        NewProductUploadFragment form = open(3);
        NewProductAdapter.ContentSwitchHolder price = (NewProductAdapter.ContentSwitchHolder) row(form, 2);
        price.valueInput.setText("15");
        assertEquals("15", form.items.get(2).getValue());
        price.valueSwitch.setChecked(true);
        assertFalse(price.valueInput.isFocusable());
        assertEquals("15", price.valueInput.getHint().toString());
        assertEquals("true", form.items.get(2).getValue());
        price.valueSwitch.setChecked(false);
        assertEquals("15", price.valueInput.getText().toString());
        assertEquals("15", form.items.get(2).getValue());

        row(form, 5).itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        form.secondOptionRow.performClick();
        form.firstOptionRow.performClick();
        assertEquals(0, form.zoneSelection.get());
        assertTrue(form.firstOptionRow.isRadioChecked());
        assertFalse(form.secondOptionRow.isRadioChecked());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.upload_edit_zone_1), form.items.get(5).getValue());
    }

    @Test
    public void eventDateRangeIsWrittenAndTownsLoad() {
        NewEventUploadFragment form = open(1);
        assertTrue(waitFor(() -> form.townsAdapter.getCount() > 0));
        long day = 24L * 3600 * 1000;
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            new CalendarDateRangeListener(form).onPositiveButtonClick(new Pair<>(19000 * day, 19002 * day));
            assertEquals("08/01/2022 - 10/01/2022", form.items.get(2).getValue());
            new CalendarDateRangeListener(form).onPositiveButtonClick(new Pair<>(19000 * day, 19000 * day));
            assertEquals("08/01/2022", form.items.get(2).getValue());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void discussionsListLoadsAndPicks() {
        NewDiscussionUploadFragment form = open(2);
        assertTrue(waitFor(() -> form.discussionsAdapter.getCount() >= 2));
        assertEquals(form.discussions.size(), form.discussionsAdapter.getCount());
        row(form, 0).itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        list.performItemClick(null, 0, 0);
        waitFor(() -> false, 50);
        assertEquals("Traffic in the centre", form.items.get(0).getValue());
    }

    @Test
    public void mediaAddEditAndRemove() throws Exception {
        NewContentUploadFragment form = open(0);
        RecyclerView media = form.getView().findViewById(R.id.upload_media_list);
        form.addAttachments(Arrays.asList("/a.jpg", "/b.mp4"));
        layout(media);
        assertEquals(3, media.getAdapter().getItemCount());
        NewContentMediaAdapter adapter = form.mediaAdapter;
        media.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertTrue(adapter.isEditable);
        layout(media);
        media.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.upload_media_remove).performClick();
        assertEquals(Collections.singletonList("/b.mp4"), new ArrayList<>(adapter.items));
        layout(media);
        media.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(adapter.isEditable);
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, picker.getListView().getAdapter().getCount());
    }

    @Test
    public void pickedFilesAreResolvedAndUnsupportedOnesToast() throws Exception {
        NewContentUploadFragment form = open(0);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) { out.write(new byte[]{1, 2, 3}); }
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) { out.write(new byte[]{4}); }
        List<String>[] resolved = new List[1];
        UriResolver resolver = new UriResolver(form.requireContext(), data -> resolved[0] = data);
        resolver.addUri(new UriResolver.UriContent[]{new UriResolver.UriContent(false, Uri.fromFile(image)),
                new UriResolver.UriContent(false, Uri.fromFile(text))});
        resolver.execute();
        assertTrue(waitFor(() -> resolved[0] != null));
        assertTrue(new File(resolved[0].get(0)).exists());
        assertEquals(UriResolver.FILE_NOT_SUPPORTED, resolved[0].get(1));
        new app.events.VideoDecoderReleasedEvent(form, new ArrayList<String>()).onResolve(resolved[0]);
        assertEquals(1, form.mediaAdapter.items.getSize());
        assertEquals(activity.getString(R.string.error_generic_file_type), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void positionRowOpensThePickerAndTheResultSetsThePosition() {
        NewEventUploadFragment form = open(1);
        NewEventAdapter.ContentMapHolder holder = (NewEventAdapter.ContentMapHolder) row(form, 5);
        GoogleMap preview = map(holder.mapView);
        assertEquals(new LatLng(41.9028, 12.4964), preview.getCameraPosition().target);
        assertFalse(preview.getUiSettings().isScrollGesturesEnabled());
        holder.selectPositionButton.performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MapActivity.class.getName(), started.getComponent().getClassName());

        Address address = new Address(Locale.ITALY);
        address.setLatitude(45.46);
        address.setLongitude(9.18);
        address.setLocality("Milano");
        address.setAddressLine(0, "Piazza Duomo, Milano");
        ((ShadowGeocoder) Shadow.extract(form.geocoder)).setFromLocation(Collections.singletonList(address));
        Intent result = new Intent().putExtra(MapActivity.EXTRA_LATITUDE, 45.46).putExtra(MapActivity.EXTRA_LONGITUDE, 9.18);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
        waitFor(() -> false, 100);
        NewContent position = form.items.get(5);
        assertEquals(new LatLng(45.46, 9.18), position.getPosition());
        holder = (NewEventAdapter.ContentMapHolder) row(form, 5);
        GoogleMap map = map(holder.mapView);
        assertEquals(new LatLng(45.46, 9.18), map.getCameraPosition().target);
        assertEquals(new LatLng(45.46, 9.18), map.getMarkers().get(0).getPosition());

        holder.removeButton.performClick();
        assertEquals("", position.getValue());
        assertEquals(View.GONE, holder.mapContainer.getVisibility());
        assertEquals(View.VISIBLE, holder.selectPositionButton.getVisibility());
    }

    @Test
    public void previewPinTapOpensThePickerOnEachForm() {
        NewProductUploadFragment product = open(3);
        NewProductAdapter.ContentMapHolder holder = (NewProductAdapter.ContentMapHolder) row(product, 4);
        GoogleMap map = map(holder.mapView);
        assertTrue(map.performMarkerClick(map.getMarkers().get(0)));
        assertEquals(MapActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        map.performMapClick(new LatLng(1, 1));
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void useMyLocationSetsThePosition() {
        NewContentUploadFragment form = open(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager lm = (android.location.LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(41.89);
        location.setLongitude(12.49);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.ITALY);
        address.setLatitude(41.89);
        address.setLongitude(12.49);
        address.setLocality("Roma");
        ((ShadowGeocoder) Shadow.extract(form.geocoder)).setFromLocation(Collections.singletonList(address));
        NewContentAdapter.ContentMapHolder holder = (NewContentAdapter.ContentMapHolder) row(form, 3);
        holder.gpsButton.performClick();
        assertTrue(waitFor(() -> form.items.get(3).getPosition() != null));
        assertEquals(new LatLng(41.89, 12.49), form.items.get(3).getPosition());
    }
}
