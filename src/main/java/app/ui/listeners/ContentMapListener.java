package app.ui.listeners;

import android.text.InputType;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.fragments.ChannelsFragment;
import it.qualebex.qualebex.ui.map.ChannelMapFragment;

/**
 * Serves three callbacks. target must be a ContentMapHolder for marker taps, a ChannelMapFragment
 * for the location button, and a ChannelsFragment for refresh.
 */
public final class ContentMapListener implements GoogleMap.OnMarkerClickListener, SwipeRefreshLayout.OnRefreshListener, GoogleMap.OnMyLocationButtonClickListener {
	public final Object target;

	public ContentMapListener(Object target) {
		this.target = target;
	}

	@Override
	public final boolean onMarkerClick(Marker marker) {
		NewContentAdapter.ContentMapHolder mapHolder = (NewContentAdapter.ContentMapHolder) target;
		// The location field takes no typed input.
		mapHolder.locationField.setInputType(InputType.TYPE_NULL);
		mapHolder.listener.onItemSelected((NewContent.ContentType) mapHolder.itemView.getTag());
		// Returning true consumes the tap, so the map skips its default marker behaviour.
		return true;
	}

	@Override
	public final boolean onMyLocationButtonClick() {
		// Returning false lets the map move to the user's location, which happens only with GPS
		// enabled.
		return !((ChannelMapFragment) target).locationManager.isGpsEnabled();
	}

	@Override
	public final void onRefresh() {
		ChannelsFragment fragment = (ChannelsFragment) target;
		fragment.emptyView.setVisibility(View.GONE);
		fragment.loadChannels();
	}
}
