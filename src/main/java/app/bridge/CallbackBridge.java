/*
 * Adapts one stored owner object to several unrelated callback interfaces from ExoPlayer, Google
 * Maps, AndroidX, mobile ads and Play services tasks, so one instance can be passed wherever any
 * of them is expected. Each callback casts owner to the type it needs and forwards to it, so an
 * instance only works for the callbacks matching what it was built with, and any other callback
 * throws ClassCastException. The only state is the final owner; camera handling reads and clears a
 * skip flag kept on its MapFragment.
 */
package app.bridge;

import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.offline.Downloader;
import com.google.android.exoplayer2.offline.ProgressiveDownloader;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import it.qualebex.qualebex.ui.content.scroll.AdmobHolder;
import it.qualebex.qualebex.ui.content.scroll.ScrollPresenter;
import it.qualebex.qualebex.ui.feed.adapter.EditFollowSearchAdapter;
import it.qualebex.qualebex.ui.feed.holder.FeedEventHolder;
import it.qualebex.qualebex.ui.map.MapFragment;

import java.util.Objects;

public final class CallbackBridge
        implements ListenerSet.Event, CacheWriter.ProgressListener, Continuation,
                   SwipeRefreshLayout.OnRefreshListener, GoogleMap.OnMapClickListener,
                   GoogleMap.OnCameraIdleListener,
                   TrackSelectionUtil.AdaptiveTrackSelectionFactory,
                   NativeAd.OnNativeAdLoadedListener {

    /**
     * Target of every callback; its runtime type decides which methods may be called on this
     * instance, for example a MediaMetadata for invoke or a TaskCompletionSource for then.
     */
    public final Object owner;

    /**
     * Only ends the refresh indicator of the owning adapter; no reload is started here.
     */
    @Override
    public final void onRefresh() {
        ((EditFollowSearchAdapter) this.owner).swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public final void onCameraIdle() {
        MapFragment owner = (MapFragment) this.owner;
        // The target is read before the skip check, so it is fetched even when the idle event is
        // dropped.
        LatLng cameraPosition = owner.googleMap.getCameraPosition().target;
        // The flag swallows one idle event and resets, so the next camera stop is reported; with
        // no listener set, the position is dropped.
        if (owner.skipNextCameraIdle) {
            owner.skipNextCameraIdle = false;
        } else {
            if (owner.onNewPositionListener != null) {
                owner.onNewPositionListener.onNewPosition(cameraPosition);
            }
        }

    }

    @Override
    public final void invoke(Object listener) {
        // Owner holds the new metadata; ListenerSet calls invoke once per registered
        // Player.Listener to deliver it.
        MediaMetadata mediaMetadata = (MediaMetadata) this.owner;
        ((Player.Listener) listener).onMediaMetadataChanged(mediaMetadata);
    }

    /**
     * Called for each adaptive definition; the result switches randomly among the definition's
     * tracks within its group rather than by bandwidth.
     */
    @Override
    public final ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
        RandomTrackSelection.Factory factory = (RandomTrackSelection.Factory) this.owner;
        // The factory's Random is private in the library, so each selection draws from its own.
        return new RandomTrackSelection(definition.group, definition.tracks, definition.type, new java.util.Random());
    }

    @Override
    public final void onProgress(long requestLength, long bytesCached, long newBytesCached) {
        // the owner is the download's progress listener (ProgressiveDownloader keeps its own private)
        Downloader.ProgressListener listener = (Downloader.ProgressListener) this.owner;
        // A null owner turns progress reports into a no-op.
        if (listener != null) {
            float downloadPercentage;
            // Both -1 (length not known) and 0 are excluded so there is no division by zero; e.g.
            // 250 of 1000 bytes cached gives 25.0, an unknown length gives -1.0.
            if (requestLength != -1L && requestLength != 0L) {
                downloadPercentage = (float) bytesCached * 100.0F / (float) requestLength;
            } else {
                downloadPercentage = -1.0F;
            }

            // newBytesCached is not passed on; the listener gets the totals and the derived
            // percentage.
            listener.onProgress(requestLength, bytesCached, downloadPercentage);
        }

    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        ScrollPresenter.ScrollItems owner = (ScrollPresenter.ScrollItems) this.owner;
        String adBody = nativeAd.getBody();
        // Ads without body text are neither logged nor shown; each ad that has one is passed to
        // set at index 5.
        if (adBody != null) {
            Log.d("adLoader", adBody);
            owner.set(5, new AdmobHolder.AdmobItem(nativeAd));
        }

    }

    @Override
    public final void onMapClick(LatLng latLng) {
        // The click position is not used; the holder's currentItem supplies what is opened, so an
        // item must be bound before the map can be clicked.
        Object holder = this.owner;
        FeedEventHolder.FeedEventItem item = ((FeedEventHolder) holder).currentItem;
        ((FeedEventHolder) holder).openMaps(item.position, item.eventInfo);
    }

    @Override
    public final Object then(Task task) {
        TaskCompletionSource owner = (TaskCompletionSource) this.owner;
        // The try variants leave an already completed source unchanged instead of throwing, and a
        // failed task must carry an exception or requireNonNull throws.
        if (task.isSuccessful()) {
            owner.trySetResult(task.getResult());
        } else {
            owner.trySetException((Exception) Objects.requireNonNull(task.getException()));
        }

        // Always null, so a task chained through this continuation completes with a null result.
        return null;
    }

    public CallbackBridge(Object owner) {
        this.owner = owner;
    }
}
