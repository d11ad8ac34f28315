/*
 * Hosts ChannelMapFragment under a back button and a location label, and receives each map tap
 * from it through LocationPickerListener. Each tap is handed to a TaskRunnable together with this
 * activity, which exposes its Geocoder and label view as public fields.
 */
package it.qualebex.qualebex.ui.map;

import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.activities.TaskRunnable;

/******************************************************************************************
 * The map channel: the map of items, under a label naming the last picked place.
 ******************************************************************************************/
public class ChannelMapActivity extends PermissionsActivity implements ChannelMapFragment.LocationPickerListener {

    public Geocoder geocoder;
    public TextView locationText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChannelMapActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_map);
        // Addresses are looked up with the Italian locale, whatever the device language.
        geocoder = new Geocoder(this, Locale.ITALY);
        locationText = findViewById(R.id.map_location_text);
        findViewById(R.id.map_back).setOnClickListener(view -> finish());
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and replacing it again would discard that restored state.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.map_fragment, new ChannelMapFragment()).commit();
    }

    /** The picked point's street, else its area, becomes the location label. */
    @Override
    public void onMapClick(LatLng point) {
        // run() is called directly on the click's thread, not handed to an executor.
        new TaskRunnable(this, point, 9).run();
    }
}
