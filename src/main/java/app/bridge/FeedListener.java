/*
 * Bridges ExoPlayer listener events, DRM error dispatch, pull-to-refresh and text-crop callbacks
 * to one owner whose type depends on the role the instance serves. Each method casts owner on
 * entry, so an instance built for one role throws ClassCastException in another. The refresh path
 * carries most logic: it checks the feed fragment's state and login, hides the spinner, logs an
 * analytics event and requests the first page of subscription news.
 */
package app.bridge;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed.SubscriptionNewsCallback;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.util.Consumer;
import com.google.android.exoplayer2.util.ListenerSet;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.core.models.SubscriptionOption;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.fragments.blocks.SingleVideoFragment;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

public final class FeedListener implements ListenerSet.Event, Consumer,
        SwipeRefreshLayout.OnRefreshListener, QualeBexTextView.OnCroppedListener  {

    public final Object owner;

    @Override
    public final void invoke(Object listener) {
        // Owner is a PlayingState; each registered Player.Listener gets its current isPlaying
        // value.
        PlayingState playingState = (PlayingState) this.owner;
        ((Player.Listener) listener).onIsPlayingChanged(playingState.isPlaying());
    }

    @Override
    public final void accept(Object dispatcher) {
        // Owner holds the DRM error, and every dispatcher passed to accept reports that same
        // exception.
        Exception exception = (Exception) this.owner;
        ((DrmSessionEventListener.EventDispatcher) dispatcher)
                .drmSessionManagerError(exception);
    }

    @Override
    public final void onCrop(boolean isCropped, CharSequence text) {
        SingleVideoFragment owner = (SingleVideoFragment) this.owner;

        // Only the not-cropped case acts; an exception from onTextNotCropped is caught and the
        // method returns without passing it on.
        if (!isCropped) {
            try {
                owner.onTextNotCropped();
            } catch (Exception e) {
                return;
            }
        }
    }

    @Override
    public final void onRefresh() {
        FeedFragment owner = (FeedFragment) this.owner;

        // The refresh is dropped, apart from hiding the spinner, while a refresh or load is
        // running or when no user is logged in.
        if (!owner.isRefreshing && !owner.isLoading && owner.userCtrl.isLoggedIn()) {
            owner.isRefreshing = true;
            // isRefreshing is set before the request so further pulls are ignored until it is
            // cleared; the spinner hides at once rather than during loading.
            owner.swipeRefreshLayout.setRefreshing(false);

            Context context = owner.getContext();
            // Stays empty when there is no context or no selected subscription option.
            String subscription = "";

            if (context != null) {
                ((MainAppLauncher) owner.getContext().getApplicationContext())
                        .getAnalytics().trackEvent(4, 14, "");
            }

            FeedCtrl feedCtrl = owner.feedCtrl;
            context = owner.getContext();
            SubscriptionOption subscriptionOption;

            if (context != null && (subscriptionOption = owner.subscriptionOption) != null) {
                subscription = subscriptionOption.getName();
            }

            // Requests page 1; the callback holds the fragment so results can be applied to it.
            feedCtrl.getSubscriptionNews(1, subscription,
                    new SubscriptionNewsCallback(owner));
        } else {
            owner.swipeRefreshLayout.setRefreshing(false);
        }
    }



    public FeedListener(Object owner) {
        this.owner = owner;
    }
}
