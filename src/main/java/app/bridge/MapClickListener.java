package app.bridge;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataModels.NewContent;

/**
 * A tap on the event form's map preview opens the location picker for that row.
 */
public final class MapClickListener implements GoogleMap.OnMapClickListener {
    public final NewEventAdapter.ContentMapHolder holder;

    public MapClickListener(NewEventAdapter.ContentMapHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        holder.locationInput.setInputType(0);
        holder.formListener.onItemSelected((NewContent.ContentType) holder.itemView.getTag());
    }
}
