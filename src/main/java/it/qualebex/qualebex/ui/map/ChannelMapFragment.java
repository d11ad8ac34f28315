/*
 * Shows channel items on a Google map. Once the map is ready, it loads the items, pins each one
 * that has a position, and fills a toggleable list with the same items, keeping items and markers
 * in step. A pin or list tap selects an item: this hides the list, shows the item collapsed on the
 * ChannelMapViewCtrl card and centres the map, and the card reports back through OnActionListener.
 * Map taps go to the host when it implements LocationPickerListener. The host must implement
 * PermissionRequestListener.
 */
package it.qualebex.qualebex.ui.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.handlers.ActionClickListener;
import app.ui.listeners.ContentMapListener;
import app.ui.listeners.DispatchClickListener;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreFragment;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.ChannelsCtrl;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.ui.listener.PermissionRequestListener;

/******************************************************************************************
 * The channel map: a pin per item with a position, a preview card for the selected one, a list
 * of the items and a my-position button.
 ******************************************************************************************/
public class ChannelMapFragment extends CoreFragment implements ChannelMapViewCtrl.OnActionListener, MapListHolder.OnClickListener {

    /** Told of each point the user picks on the map. */
    public interface LocationPickerListener {
        /**
         * Implemented by ChannelMapActivity; when the host does not implement it, map taps are
         * simply ignored.
         */
        void onMapClick(LatLng point);
    }

    /**
     * Zoom level for every camera move made by moveToPosition.
     */
    public static final float ZOOM = 14f;

    public PermissionRequestListener locationManager;
    public LocationPickerListener locationPickerListener;
    /**
     * Fixed start point used until currentPosition is changed; a fresh map opens here.
     */
    public final LatLng defaultPosition = new LatLng(45.4642, 9.19);
    public LatLng currentPosition = defaultPosition;
    public GoogleMap map;
    public ContentDetails selectedItem;
    public ChannelMapViewCtrl viewCtrl;
    public RecyclerView listView;
    /**
     * Holds only items with an event position, in the order their pins were added; the list
     * adapter reads it directly.
     */
    public final List<ContentDetails> items = new ArrayList<>();
    /**
     * Pin-to-item lookup for marker taps; it is cleared together with the map on each load, so
     * stale markers never resolve.
     */
    public final Map<Marker, ContentDetails> markers = new HashMap<>();

    @Override
    public void onAttach(@NonNull android.content.Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement PermissionRequestListener; the
        // picker listener below is optional.
        locationManager = (PermissionRequestListener) context;
        if (context instanceof LocationPickerListener) locationPickerListener = (LocationPickerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_map, container, false);
        viewCtrl = new ChannelMapViewCtrl(view.findViewById(R.id.map_card), this);
        listView = view.findViewById(R.id.map_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reads items by position, so items must only change together with a
        // notifyDataSetChanged.
        listView.setAdapter(new RecyclerView.Adapter<MapListHolder>() {
            @NonNull
            @Override
            public MapListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new MapListHolder(parent, ChannelMapFragment.this);
            }

            @Override
            public void onBindViewHolder(@NonNull MapListHolder holder, int position) {
                holder.bind(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        view.findViewById(R.id.map_my_position).setOnClickListener(new DispatchClickListener(this, 8));
        view.findViewById(R.id.map_card_pin).setOnClickListener(new ActionClickListener(this, 4));
        // The list button toggles the list between visible and gone; selecting an item hides it
        // again.
        view.findViewById(R.id.map_list_btn).setOnClickListener(v ->
                listView.setVisibility(listView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child fragment manager restores the map fragment, so a new one is
        // created only when none is found.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_container);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            // commitNow attaches it synchronously, so getMapAsync below is called on a fragment
            // that is already added.
            getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commitNow();
        }
        mapFragment.getMapAsync(this::onMapReady);
    }

    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.setOnMyLocationButtonClickListener(new ContentMapListener(this));
        // Returning true only for this fragment's own pins consumes the tap; any other marker
        // keeps the map's default behaviour of opening an info window and centring.
        map.setOnMarkerClickListener(marker -> {
            ContentDetails item = markers.get(marker);
            if (item != null) selectItem(item);
            return item != null;
        });
        map.setOnMapClickListener(point -> {
            if (locationPickerListener != null) locationPickerListener.onMapClick(point);
        });
        // The camera is placed first, then the items are loaded; loadItems needs map to be set,
        // because its callback clears the map and adds pins.
        moveToPosition(currentPosition);
        loadItems();
    }

    /** Loads the items and puts a pin on each one that has a position. */
    public void loadItems() {
        // The callback may arrive after the view is gone, hence the context check in onError.
        new ChannelsCtrl(this).getMapItems(new CoreController.ParsedResponse<ChannelsCtrl.Page>() {
            @Override
            public void onSuccess(ChannelsCtrl.Page result) {
                items.clear();
                markers.clear();
                // Clearing the map, the pin lookup and the list together keeps a reload from
                // leaving duplicate or orphaned pins.
                map.clear();
                for (ContentDetails item : result.items) {
                    // Items without event info or without a position are skipped, so neither the
                    // list nor the map shows them; for example, 10 results with 3 unplaced give 7
                    // pins and 7 rows.
                    if (item.getEventInfo() == null || !item.getEventInfo().hasPosition()) continue;
                    items.add(item);
                    markers.put(map.addMarker(new MarkerOptions().position(position(item))), item);
                }
                listView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(String message) {
                if (getContext() != null) Toast.makeText(getContext(), R.string.error_loading, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requires non-null event info; only items that passed the filter in loadItems guarantee it.
     */
    public static LatLng position(ContentDetails item) {
        return new LatLng(item.getEventInfo().getLat(), item.getEventInfo().getLng());
    }

    public void moveToPosition(LatLng position) {
        // Does nothing before the map is ready or for a null position; moveCamera jumps without
        // animation.
        if (map != null && position != null) map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(position, ZOOM)));
    }

    /** Shows the item on the card and centres the map on it. */
    public void selectItem(ContentDetails item) {
        if (item == null) return;
        selectedItem = item;
        // Hides the list so the card and the map are in view.
        listView.setVisibility(View.GONE);
        loadItem(item, true);
    }

    @Override
    public void loadItem(ContentDetails item, boolean moveCamera) {
        if (item == null) return;
        // The card is expanded exactly when the camera is not moved. selectItem passes true, so a
        // pin or row tap shows a collapsed card and centres the map. A call with false shows the
        // description and leaves the camera where it is.
        viewCtrl.show(item, !moveCamera);
        if (moveCamera) moveToPosition(position(item));
    }

    @Override
    public void onBack() {
        // Only the selection and the card are cleared; the camera and the pins stay as they are.
        selectedItem = null;
        viewCtrl.hide();
    }

    @Override
    public void onClick(ContentDetails contentDetails) {
        // A list row tap takes the same path as a pin tap.
        selectItem(contentDetails);
    }
}
