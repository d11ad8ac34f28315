/*
 * Builds the upload form shared by the content, event, discussion and product forms, and sends it.
 * onCreate creates the helpers, the media adapter and the row list through buildItems, and
 * onCreateView gives the rows to the subclass's adapter and the media to a horizontal list. Row
 * edits, date picks and position results write into the NewContent items, and every change reruns
 * checkEnableConfirmBtn. sendData flattens the rows into an ordered parameter map, lets the
 * subclass add fields, and passes the map with the media paths to UploadController, showing
 * progress until the upload completes.
 */
package it.qualebex.qualebex.ui.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.LocationPickResultCallback;
import app.callbacks.UploadOptionsClickListener;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.datepicker.MaterialDatePicker;

import it.qualebex.network.uielements.CoreFragment;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataAdapters.NewContentMediaAdapter;
import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.dataAdapters.NewTypeUploadAdapter;
import it.qualebex.qualebex.dataControllers.UploadController;
import it.qualebex.qualebex.dataModels.ContentTypeCategoryModel;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.dialog.DialogActivity;
import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.listener.PermissionRequestListener;
import it.qualebex.qualebex.ui.map.MapActivity;
import it.qualebex.qualebex.ui.views.UserRowView;
import it.qualebex.qualebex.utils.KeyboardUtil;
import it.qualebex.qualebex.utils.PhotoHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.network.ServerResponse;
import net.gotev.uploadservice.observer.request.RequestObserverDelegate;

/**
 * Base of the four upload forms (content, event, discussion, product): the form rows, the
 * attached media and their pickers, the position (map picker or my location), the zone dialog,
 * progress, and sending the form. Also shows the add-content menu that opens a form.
 */
public abstract class UploadFragment extends CoreFragment implements NewContentMediaAdapter.NewContentUploadListener
{
    /**
     * Shows or hides the form's progress indicator; sendData turns it on and the upload observer's
     * onCompleted turns it off.
     */
    public interface ProgressCallback
    {
        void showProgress(boolean show);
    }

    /** Takes the address the user picked for the form's position row. */
    public interface PositionView
    {
        void setPosition(Address address);
    }

    /**
     * Bundle key for the title picked in the add-content menu; onCreateView shows it in the
     * header, or an empty string when the fragment has no arguments.
     */
    public static final String ARG_TITLE = "upload.title";

    /**
     * Both fields hold the same host activity, set in onAttach only when it implements
     * PermissionRequestListener; otherwise they stay null and useMyLocation returns without doing
     * anything.
     */
    public PermissionRequestListener permissionRequestListener;
    public PermissionRequestListener dialogHelper;
    /**
     * Two names for one callback created in onCreate: sendData shows progress through
     * progressHandler and onCompleted hides it through progressCallback, so both must keep
     * pointing at the same object.
     */
    public ProgressCallback progressHandler;
    public ProgressCallback progressCallback;
    /**
     * One PhotoHelper under two names, created in onCreate with this fragment.
     */
    public PhotoHelper photoHelper;
    public PhotoHelper mediaPicker;
    public String capturedMedia;
    /**
     * Labels of the media picker dialog, read from resources in onCreate; onDialogPicker builds
     * its option array from them.
     */
    public String takePhotoOption, galleryOption, videoOption, cancelOption;
    public Geocoder geocoder;
    public PositionView positionView;
    public RecyclerView recyclerView;
    public NewContentMediaAdapter mediaAdapter;
    /**
     * Form rows in display order, filled once by buildItems in onCreate. Lookups by type or id
     * return the first match, and notifyRowChanged uses a row's index here as its adapter
     * position, so the adapter must show these items in this same order.
     */
    public final List<NewContent> items = new ArrayList<>();
    protected UploadController uploadController;
    /**
     * Replaced on every openZoneDialog call, so it refers to the rows of the latest dialog only.
     */
    protected UserRowView[] zoneRows;
    protected KeyboardUtil keyboardUtil;
    /**
     * Registered in onCreate, before the fragment starts, as registerForActivityResult requires;
     * the map picker's result goes to LocationPickResultCallback.
     */
    private ActivityResultLauncher<Intent> locationLauncher;
    private View progressView;

    /** The form's rows, last the SEND row. */
    protected abstract void buildItems(List<NewContent> items);

    /**
     * Called on every onCreateView; the returned adapter becomes the form list's adapter, which
     * notifyRowChanged then notifies.
     */
    protected abstract RecyclerView.Adapter<?> createAdapter();

    /**
     * Called by checkEnableConfirmBtn with true only when every row reports itself filled.
     */
    protected abstract void setConfirmEnabled(boolean enabled);

    /** content, event, discussion or product: the upload's path and type. */
    protected abstract String uploadType();

    /** Which media the picker offers (NewContentMediaAdapter.PICK_*). */
    protected int pickerMode() { return NewContentMediaAdapter.PICK_ALL; }

    /** The fields sent beside the rows' values (the zone, for instance). */
    protected void addParams(Map<String, String> params) { }

    public NewContentAdapter getNewContentAdapter() { return null; }

    public NewDiscussionAdapter getNewDiscussionAdapter() { return null; }

    /**
     * Shows a dialog listing the four upload types. Picking one dismisses the dialog, creates the
     * matching form with the picked title under ARG_TITLE, and adds it over the activity content
     * with the type name as both fragment tag and back-stack name. Any name other than event,
     * discussion or product opens the content form.
     */
    public static void showAddContentMenu(FragmentActivity activity)
    {
        List<ContentTypeCategoryModel> types = Arrays.asList(
                new ContentTypeCategoryModel(activity.getString(R.string.upload_type_content), "content"),
                new ContentTypeCategoryModel(activity.getString(R.string.upload_type_event), "event"),
                new ContentTypeCategoryModel(activity.getString(R.string.upload_type_discussion), "discussion"),
                new ContentTypeCategoryModel(activity.getString(R.string.upload_type_product), "product"));
        RecyclerView list = new RecyclerView(activity);
        list.setId(R.id.upload_types_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The dialog is created before the adapter so the click lambda can capture it and dismiss
        // it.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.upload_menu_title).setView(list).create();
        list.setAdapter(new NewTypeUploadAdapter(types, (title, name) -> {
            dialog.dismiss();
            UploadFragment form;
            switch (name) {
                case "event": form = new NewEventUploadFragment(); break;
                case "discussion": form = new NewDiscussionUploadFragment(); break;
                case "product": form = new NewProductUploadFragment(); break;
                default: form = new NewContentUploadFragment(); break;
            }
            Bundle args = new Bundle();
            args.putString(ARG_TITLE, title);
            form.setArguments(args);
            // Added rather than replaced, so the screen underneath stays, and the popBackStack
            // after a successful send returns to it.
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, form, name).addToBackStack(name).commit();
        }));
        dialog.show();
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        if (context instanceof PermissionRequestListener) {
            permissionRequestListener = dialogHelper = (PermissionRequestListener) context;
        }
        // KeyboardUtil needs the activity, so it is created here once the fragment is attached.
        keyboardUtil = new KeyboardUtil(requireActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        photoHelper = mediaPicker = new PhotoHelper(this);
        locationLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new LocationPickResultCallback(this));
        geocoder = new Geocoder(requireContext(), Locale.getDefault());
        // Reads progressView at call time, so it follows view recreation and does nothing while no
        // view exists.
        progressHandler = progressCallback = show -> {
            if (progressView != null) progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        };
        // Addresses geocoded by useMyLocation reach setPosition through this.
        positionView = this::setPosition;
        takePhotoOption = getString(R.string.take_photo);
        galleryOption = getString(R.string.choose_photo_from_lib);
        videoOption = getString(R.string.upload_video);
        cancelOption = getString(R.string.cancel);
        uploadController = new UploadController(this);
        // pickerMode and buildItems run here, before onCreateView has set recyclerView or the
        // progress view, so subclass implementations get no views yet.
        mediaAdapter = new NewContentMediaAdapter(this, pickerMode());
        buildItems(items);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_upload_form, container, false);
        ((TextView) view.findViewById(R.id.upload_title)).setText(getArguments() != null ? getArguments().getString(ARG_TITLE) : "");
        RecyclerView mediaList = view.findViewById(R.id.upload_media_list);
        mediaList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mediaList.setAdapter(mediaAdapter);
        recyclerView = view.findViewById(R.id.upload_form_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(createAdapter());
        progressView = view.findViewById(R.id.upload_progress);
        // Sets the send control for the rows as buildItems left them, now that the adapter is in
        // place.
        checkEnableConfirmBtn();
        return view;
    }

    /* Media                                                                                  */

    @Override
    public void onDialogPicker(int pickerMode)
    {
        // With PICK_ALL the options are take photo, gallery, video and cancel, so index 2 is
        // video; in any other mode the three-item array puts cancel at index 2. The same array is
        // handed to UploadOptionsClickListener.
        CharSequence[] options = pickerMode == NewContentMediaAdapter.PICK_ALL
                ? new CharSequence[]{takePhotoOption, galleryOption, videoOption, cancelOption}
                : new CharSequence[]{takePhotoOption, galleryOption, cancelOption};
        new AlertDialog.Builder(getContext()).setTitle(R.string.content_add_new_media)
                .setItems(options, new UploadOptionsClickListener(this, options)).show();
    }

    /** Adds photos (shot or picked from the gallery). */
    public void addMedia(List media)
    {
        List<String> paths = new ArrayList<>();
        // Null entries are dropped and the rest are cast to String; a non-string element throws
        // ClassCastException before anything reaches the adapter.
        for (Object item : media) if (item != null) paths.add((String) item);
        mediaAdapter.addItems(paths);
    }

    /** Adds picked videos and files. */
    public void addAttachments(List<String> paths)
    {
        // The adapter gets a fresh list holding the caller's paths.
        mediaAdapter.addItems(new ArrayList<>(paths));
    }

    /* Form rows                                                                              */

    protected NewContent item(NewContent.ContentType type)
    {
        // First row of the given type, or null when the form has none; openLocationPicker and
        // setPosition rely on that null for forms without a position row.
        for (NewContent item : items) if (item.getType() == type) return item;
        return null;
    }

    protected NewContent item(String contentId)
    {
        for (NewContent item : items) if (item.getContentId().equals(contentId)) return item;
        return null;
    }

    protected void notifyRowChanged(NewContent item)
    {
        // Skipped before onCreateView or when no adapter is set, so row values can change before
        // the list exists and are shown when it binds.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemChanged(items.indexOf(item));
        }
    }

    public void onTextChange(EditText input, String contentId)
    {
        NewContent item = item(contentId);
        // An unknown id leaves the rows as they are but still rechecks the send control.
        if (item != null) item.setValue(input.getText().toString());
        checkEnableConfirmBtn();
    }

    public void checkEnableConfirmBtn()
    {
        boolean filled = true;
        // The non-short-circuit &= calls isFilled on every row; an empty list leaves filled true
        // and enables sending.
        for (NewContent item : items) filled &= item.isFilled();
        setConfirmEnabled(filled);
    }

    public void onShowKeyboard()
    {
        keyboardUtil.showKeyboard();
    }

    public void onHideKeyboard()
    {
        keyboardUtil.hideKeyboard();
    }

    /** A single date for a picker row, written dd/MM/yyyy. */
    protected void pickDate(NewContent item)
    {
        // MaterialDatePicker returns the picked day as UTC midnight in milliseconds, so formatting
        // in UTC keeps that day; in a zone west of UTC the default zone would print the day
        // before. The fifth of March is written 05/03 followed by the four-digit year.
        MaterialDatePicker<Long> picker = MaterialDatePicker.Builder.datePicker().build();
        picker.addOnPositiveButtonClickListener(selection -> {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            item.setValue(format.format(selection));
            notifyRowChanged(item);
            checkEnableConfirmBtn();
        });
        picker.show(getChildFragmentManager(), "upload.date");
    }

    /** Opens the picker, or uses the location, of the position row; false for other types. */
    protected boolean onPositionSelected(NewContent.ContentType type)
    {
        // POSITION opens the map picker and GPS uses the device location, both reported as
        // handled; any other type returns false for the caller to deal with.
        if (type == NewContent.ContentType.POSITION) openLocationPicker();
        else if (type == NewContent.ContentType.GPS) useMyLocation();
        else return false;
        return true;
    }

    /** The zone dialog with its two rows (zoneRows), the first or second checked. */
    protected AlertDialog openZoneDialog(int selected)
    {
        // Inflates a fresh layout each call and replaces zoneRows. selected 0 checks the first row
        // and 1 the second; any other value leaves both unchecked. The confirm button has no
        // listener, so a tap on it only dismisses the dialog, which is returned to the caller.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_upload_zone, null);
        zoneRows = new UserRowView[]{view.findViewById(R.id.upload_zone_first), view.findViewById(R.id.upload_zone_second)};
        zoneRows[0].setTitle(getString(R.string.upload_zone_1));
        zoneRows[1].setTitle(getString(R.string.upload_zone_2));
        zoneRows[0].setRadioChecked(selected == 0);
        zoneRows[1].setRadioChecked(selected == 1);
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(R.string.upload_zone_title).setView(view)
                .setPositiveButton(R.string.upload_zone_confirm, null).create();
        dialog.show();
        return dialog;
    }

    /* Position                                                                               */

    /** Opens the map picker at the row's position, if it has one. */
    public void openLocationPicker()
    {
        NewContent position = item(NewContent.ContentType.POSITION);
        // The picker starts at the row's current position, or with null when the form has no
        // position row.
        locationLauncher.launch(MapActivity.intent(requireContext(), position != null ? position.getPosition() : null));
    }

    /** Sets the position row to the user's last known location. */
    public void useMyLocation()
    {
        // Without a host listener nothing happens. With GPS switched off the GPS dialog is shown
        // and the request stops; otherwise fine location is requested, and only a granted request
        // reads and geocodes the last known location.
        if (permissionRequestListener == null) return;
        if (!permissionRequestListener.isGpsEnabled()) {
            permissionRequestListener.showGpsDialog(null);
            return;
        }
        permissionRequestListener.requestPermissionCallback(new PermissionsActivity.PermissionRequest(
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}) {
            @Override
            public void onPermissionsResult(boolean granted)
            {
                if (!granted) {
                    // as the forms' other permission requests: Settings opens this app's details
                    permissionRequestListener.showGpsPermissionDialog(new DialogActivity.DialogEventListener() {
                        @Override
                        public void onConfirm()
                        {
                            // The package: URI makes Settings open this app's detail page, where
                            // the permission can be turned on.
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + requireContext().getPackageName())));
                        }

                        @Override
                        public void onDismiss() {}
                    });
                    return;
                }
                LocationServices.getFusedLocationProviderClient(requireActivity()).getLastLocation()
                        .addOnSuccessListener(requireActivity(), location -> {
                            // getLastLocation can succeed with a null location when no fix is
                            // cached; that case only shows a toast.
                            if (location == null) {
                                Toast.makeText(getContext(), R.string.gps_dialog_alert, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            try {
                                // Only the first geocoder result is used; an empty or null list
                                // leaves the row unchanged, and an IOException is only logged.
                                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                                if (addresses != null && !addresses.isEmpty()) positionView.setPosition(addresses.get(0));
                            } catch (IOException e) {
                                Log.d(getClass().getSimpleName(), "Failed to get geocode position " + e.getLocalizedMessage());
                            }
                        });
            }
        });
    }

    /** Puts the address on the form's position row: the value "latitude,longitude". */
    public void setPosition(Address address)
    {
        // Does nothing on forms without a position row. An address at 45.5, 9.2 gives the value
        // "45.5,9.2"; the description is the first address line, or the locality when that line is
        // null.
        NewContent position = item(NewContent.ContentType.POSITION);
        if (position == null) return;
        position.setValue(address.getLatitude() + "," + address.getLongitude());
        position.setDescription(address.getAddressLine(0) != null ? address.getAddressLine(0) : address.getLocality());
        notifyRowChanged(position);
        checkEnableConfirmBtn();
    }

    /* Send                                                                                   */

    public void sendData()
    {
        // LinkedHashMap keeps the row order in the sent fields. The SEND row is skipped; the
        // position row sends its description under its own id plus separate latitude and
        // longitude, both empty when getPosition is null; a switch row also sends its description
        // under its id with "_text" appended. addParams runs last, so a subclass key replaces a
        // row key of the same name.
        Map<String, String> params = new LinkedHashMap<>();
        for (NewContent item : items) {
            if (item.getType() == NewContent.ContentType.SEND) continue;
            if (item.getType() == NewContent.ContentType.POSITION) {
                LatLng latLng = item.getPosition();
                params.put(item.getContentId(), item.getDescription());
                params.put("latitude", latLng != null ? String.valueOf(latLng.latitude) : "");
                params.put("longitude", latLng != null ? String.valueOf(latLng.longitude) : "");
            } else {
                params.put(item.getContentId(), item.getValue());
                if (item.getType() == NewContent.ContentType.SWITCH) params.put(item.getContentId() + "_text", item.getDescription());
            }
        }
        addParams(params);
        progressHandler.showProgress(true);
        // getViewLifecycleOwner throws unless onCreateView has run, so sending needs the form's
        // view; the observer's callbacks are tied to that view's lifecycle.
        uploadController.upload(requireContext(), getViewLifecycleOwner(), uploadType(), params, mediaAdapter.items, new RequestObserverDelegate() {
            @Override
            public void onProgress(Context context, UploadInfo uploadInfo) { }

            @Override
            public void onSuccess(Context context, UploadInfo uploadInfo, ServerResponse serverResponse)
            {
                Toast.makeText(context, R.string.upload_sent, Toast.LENGTH_SHORT).show();
                // isAdded guards getParentFragmentManager, which throws once the fragment is
                // detached; on success this form leaves the back stack and the screen underneath
                // returns.
                if (isAdded()) getParentFragmentManager().popBackStack();
            }

            @Override
            public void onError(Context context, UploadInfo uploadInfo, Throwable exception)
            {
                Toast.makeText(context, R.string.upload_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCompleted(Context context, UploadInfo uploadInfo)
            {
                // Called after both success and error, so progress is hidden whichever way the
                // upload ends.
                progressCallback.showProgress(false);
            }

            @Override
            public void onCompletedWhileNotObserving() { }
        });
    }
}
