/*
 * Chooses among nine click behaviours with an integer index fixed at construction, casting the
 * target to the type each branch needs. Most branches forward to another component: a form
 * listener, a button's own click handler, a profile screen, an optional head listener, a
 * first-page reload, a fragment's home action, or a billing close. The fallback recentres a
 * channel map. It uses the default position when GPS is off, and otherwise asks the fused location
 * provider for the last known location.
 */
package app.ui.listeners;

import android.text.InputType;
import android.view.View;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.activities.UsersListActivity;
import it.qualebex.qualebex.ui.content.head.ContentHeadHolder;
import it.qualebex.qualebex.ui.core.RecyclerFragment;
import it.qualebex.qualebex.ui.feed.holder.FeedPriceHolder;
import it.qualebex.qualebex.ui.fragments.BlockPagerFragment;
import it.qualebex.qualebex.ui.fragments.PayBillingFragment;
import it.qualebex.qualebex.ui.map.ChannelMapFragment;

import location.LastLocationListener;

/**
 * Click listener che esegue l'azione indicata dall'indice.
 */
public final class DispatchClickListener implements View.OnClickListener {

  /**
   * Object cast by the selected branch; indices 0 to 7 and the fallback each expect a different
   * type.
   */
  public final Object target;

  /**
   * Branch selector; every value above 7 takes the channel-map fallback.
   */
  public final int action;


  public DispatchClickListener(Object target, int action) {
    this.action = action;
    this.target = target;
  }


  @Override
  public final void onClick(View view) {
    switch (action) {
      case 0: {
        final NewContentAdapter.ContentMapHolder contentMapHolder = (NewContentAdapter.ContentMapHolder) target;

        // TYPE_NULL stops the soft keyboard from opening, so the tap only reports the row's
        // content type from its itemView tag.
        contentMapHolder.locationInput.setInputType(InputType.TYPE_NULL);
        contentMapHolder.formListener.onItemSelected((NewContent.ContentType) contentMapHolder.itemView.getTag());
        return;
      }

      case 1: {
        final NewEventAdapter.ContentMapHolder contentMapHolder = (NewEventAdapter.ContentMapHolder) target;
        // Reuses the event holder's position button handler instead of duplicating its logic.
        contentMapHolder.selectPositionButton.callOnClick();
        return;
      }

      case 2: {
        final UsersListActivity.UserRowAdapter.UserItemHolder userItemHolder = (UsersListActivity.UserRowAdapter.UserItemHolder) target;
        // Opens the profile of the user at the holder's absolute adapter position, using the
        // adapter's activity for the context.
        PublicProfileActivity.startActivity(userItemHolder.adapter.getActivity().getContext(), userItemHolder.adapter.users.get(userItemHolder.getAbsoluteAdapterPosition()).getId());
        return;
      }

      case 3: {
        final ContentHeadHolder contentHeadHolder = (ContentHeadHolder) target;

        // The head listener is optional; with none set the tap is ignored.
        if (contentHeadHolder.clickListener != null ) {
          contentHeadHolder.clickListener.onClick(contentHeadHolder);
        }
        return;
      }

      case 4: {
        final RecyclerFragment recyclerFragment = (RecyclerFragment) target;
        // Progress is shown before page 0 is requested, so the reload starts from the first page
        // with a visible indicator.
        recyclerFragment.showProgress();
        recyclerFragment.getPage(0);
        return;
      }

      case 5: {
        final FeedPriceHolder feedPriceHolder = (FeedPriceHolder) target;
        // Forwards the tap to the pay button's own click handler.
        feedPriceHolder.payButton.callOnClick();
        return;
      }

      case 6: {
        final BlockPagerFragment blockPagerFragment = (BlockPagerFragment) target;
        blockPagerFragment.getHome();
        return;
      }

      case 7: {
        final PayBillingFragment payBillingFragment = (PayBillingFragment) target;

        // Skipped when no event listener is attached.
        if (payBillingFragment.eventListener != null) {
          payBillingFragment.eventListener.onClose();
        }
        return;
      }

      default: {
        // Fallback for every other index; the target must be a ChannelMapFragment.
        final ChannelMapFragment channelMapFragment = (ChannelMapFragment) target;

        // With GPS off, the GPS dialog is shown with a null argument and currentPosition is
        // replaced by a fresh copy of defaultPosition.
        if (!channelMapFragment.locationManager.isGpsEnabled()) {
          channelMapFragment.locationManager.showGpsDialog(null);
          // Se il gps non è abilitato, si usa la posizione di default.
          channelMapFragment.currentPosition = new LatLng(channelMapFragment.defaultPosition.latitude, channelMapFragment.defaultPosition.longitude);
        } else if (channelMapFragment.getActivity() != null) {
          // Runs only when GPS is on and the fragment is attached to an activity; the result
          // arrives later through LastLocationListener, registered scoped to that activity.
          LocationServices.getFusedLocationProviderClient(channelMapFragment.getActivity())
            .getLastLocation()
            .addOnSuccessListener(channelMapFragment.getActivity(), new LastLocationListener(channelMapFragment));
        }
        // Runs on every path with currentPosition as it stands at this moment; the asynchronous
        // last-location result is not awaited here.
        channelMapFragment.moveToPosition(channelMapFragment.currentPosition);
      }
    }
  }
}
