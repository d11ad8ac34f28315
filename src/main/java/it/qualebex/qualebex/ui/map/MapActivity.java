/*
 * Lets the user pick a location. A MapFragment shows the map with a pin, and each time its camera
 * settles, onNewPosition reverse-geocodes the centre, puts the first result in the address label
 * and lists up to five addresses. Tapping an address makes it the selection and moves the map
 * without starting a new lookup. selectedLatLng holds the current choice, seeded from the intent's
 * coordinates or from the fragment's default position.
 */
package it.qualebex.qualebex.ui.map;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.ActionClickListener4;
import app.ui.listeners.NavigationClickListener2;

import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataHolder.BottomSheetMapHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The location picker: the map (the pin stays at its centre), the address of the centre, and in
 * the bottom sheet the addresses found there. Confirm returns address, latitude and longitude.
 */
public class MapActivity extends AppCompatActivity implements MapFragment.OnNewPositionListener, BottomSheetMapHolder.OnAddressClickListener
{
    public static final String EXTRA_ADDRESS = "activity.loc.picker.address";
    public static final String EXTRA_LATITUDE = "activity.loc.picker.latitude";
    public static final String EXTRA_LONGITUDE = "activity.loc.picker.longitude";

    public TextView addressView;
    public LatLng selectedLatLng;
    public Geocoder geocoder;
    public MapFragment mapFragment;
    /**
     * Addresses shown in the bottom sheet; replaced on each new centre and read by position by the
     * adapter.
     */
    private final List<Address> suggestions = new ArrayList<>();
    private RecyclerView.Adapter<BottomSheetMapHolder> suggestionsAdapter;

    /** The picker, starting at lastPosition (or the default position when null). */
    public static Intent intent(Context context, LatLng lastPosition)
    {
        Intent intent = new Intent(context, MapActivity.class);
        // Both extras are written together, and onCreate tests only the latitude, so a missing
        // position means there is no latitude extra.
        if (lastPosition != null) {
            intent.putExtra(EXTRA_LATITUDE, lastPosition.latitude).putExtra(EXTRA_LONGITUDE, lastPosition.longitude);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // The device locale decides the language of the address lines.
        geocoder = new Geocoder(this, Locale.getDefault());
        addressView = findViewById(R.id.map_address);
        findViewById(R.id.map_back).setOnClickListener(new ActionClickListener4(this, 7));
        findViewById(R.id.map_confirm).setOnClickListener(new NavigationClickListener2(this, 7));
        // The 0.0 defaults are not reached when intent() built the intent, since it writes both
        // extras.
        LatLng last = getIntent().hasExtra(EXTRA_LATITUDE)
                ? new LatLng(getIntent().getDoubleExtra(EXTRA_LATITUDE, 0.0), getIntent().getDoubleExtra(EXTRA_LONGITUDE, 0.0)) : null;
        RecyclerView list = findViewById(R.id.map_suggestions);
        list.setLayoutManager(new LinearLayoutManager(this));
        suggestionsAdapter = new RecyclerView.Adapter<BottomSheetMapHolder>() {
            @NonNull
            @Override
            public BottomSheetMapHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
            {
                return new BottomSheetMapHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_map_address, parent, false), MapActivity.this);
            }

            @Override
            public void onBindViewHolder(@NonNull BottomSheetMapHolder holder, int position) { holder.bind(suggestions.get(position)); }

            @Override
            public int getItemCount() { return suggestions.size(); }
        };
        list.setAdapter(suggestionsAdapter);
        // On first creation the fragment gets the start position and is added with commitNow, so
        // mapFragment is attached before use. After recreation the fragment manager already holds
        // it, and it is looked up instead.
        if (savedInstanceState == null) {
            mapFragment = MapFragment.newInstance(last);
            getSupportFragmentManager().beginTransaction().add(R.id.map_fragment_container, mapFragment).commitNow();
        } else {
            mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment_container);
        }
        // Without a start position, the selection begins at the fragment's defaultPosition, the
        // same point the map opens on.
        selectedLatLng = last != null ? last : mapFragment.defaultPosition;
    }

    /** The camera stopped on a new centre: the pin, the address and the suggestions follow. */
    @Override
    public void onNewPosition(LatLng position)
    {
        selectedLatLng = position;
        // The pin may not exist yet; the position is recorded either way.
        if (mapFragment.marker != null) mapFragment.marker.setPosition(position);
        // Cleared before the lookup, so a failed or empty lookup leaves no stale addresses.
        suggestions.clear();
        try {
            // Asks for at most 5 results; this Geocoder call blocks the calling thread until it
            // answers.
            List<Address> found = geocoder.getFromLocation(position.latitude, position.longitude, 5);
            if (found != null) suggestions.addAll(found);
        } catch (IOException e) {
            // An IOException, for example with no network, is only logged: the list stays empty
            // and the label is blanked below.
            Log.e("MapActivity", "Unable to get location from Geocoder", e);
        }
        // Example: three results show the first as the label and all three in the list; no results
        // give an empty label.
        addressView.setText(suggestions.isEmpty() ? "" : addressLine(suggestions.get(0)));
        suggestionsAdapter.notifyDataSetChanged();
    }

    /** An address suggestion was picked: it becomes the selection and the map centres on it. */
    @Override
    public void onItemClick(Address address)
    {
        addressView.setText(addressLine(address));
        selectedLatLng = new LatLng(address.getLatitude(), address.getLongitude());
        // Passing true sets the fragment's skipNextCameraIdle flag. That flag is meant to keep
        // this move from coming back through onNewPosition and replacing the picked address and
        // list.
        mapFragment.moveTo(selectedLatLng, true);
    }

    private static String addressLine(Address address)
    {
        // Falls back to the locality when the address has no first line.
        return address.getAddressLine(0) != null ? address.getAddressLine(0) : address.getLocality();
    }
}
