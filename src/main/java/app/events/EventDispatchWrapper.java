package app.events;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

import it.qualebex.qualebex.ui.utils.MeasureView;
import it.qualebex.qualebex.ui.utils.videoplayer.VideoPlayer;

import java.util.Objects;

/**
 * Used as a wrapper for dispatching {@link ListenerSet.Event} and for measure callbacks
 */
@SuppressWarnings("unused")
public final class EventDispatchWrapper implements ListenerSet.Event, MeasureView.OnMeasureListener {

    /**
     * Holds an EventTime when dispatched as an event, or the VideoPlayer when used as a measure
     * listener; which role applies depends on the interface method called.
     */
    public final Object target;
    public final Object argument;
    /**
     * 0 dispatches an audio decoder release; any other value dispatches a DRM session manager
     * error.
     */
    public final int kind;

    /**
     * Constructor designed to work as base of wrapper
     *
     * @param target   of the invoke
     * @param argument argument passed
     * @param kind     of event invoked
     */
    public EventDispatchWrapper(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Sends the event invocation to the given listener.
     *
     * @param listener The listener to handle the event.
     */
    @Override
    public final void invoke(Object listener) {

        switch (kind) {

            case 0: {

                ((AnalyticsListener) listener).onAudioDecoderReleased(
                        (AnalyticsListener.EventTime) target,
                        (String) argument
                );

                break;
            }
            default: {

                ((AnalyticsListener) listener).onDrmSessionManagerError(
                        (AnalyticsListener.EventTime) target,
                        (Exception) argument
                );

            }
        }
    }

    /**
     * Moves the player container above the measured view
     *
     * @param originalWidth  measured width
     * @param computedHeight measured height
     */
    @SuppressWarnings("WeakerAccess")
    @Override
    public void onMeasure(int originalWidth, int computedHeight) {

        // Both casts throw ClassCastException if this instance was built for event dispatch rather
        // than for measuring.
        final VideoPlayer videoPlayer = (VideoPlayer) target;
        final View measuredView = (View) argument;

        Objects.requireNonNull(videoPlayer);

        // The wrapped view must sit in a ConstraintLayout and the player container in a
        // FrameLayout, or these casts fail.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) measuredView.getLayoutParams();

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoPlayer.playerContainer.getLayoutParams();

        // Lifts the container by the view's full vertical footprint: margins of 8 top and 16
        // bottom with a height of 200 give a bottomMargin of 224.
        lp.bottomMargin = (layoutParams.bottomMargin + layoutParams.topMargin) + computedHeight;

        // Reassigning the params requests a new layout; changing the field alone does not.
        videoPlayer.playerContainer.setLayoutParams(lp);
    }
}
