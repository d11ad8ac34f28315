package app.events;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.util.ListenerSet;

import it.qualebex.qualebex.ui.utils.MeasureView;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

/**
 * Dispatches track changes, or sets the fitted text and a wrapping height on a text view once it is measured
 */
@SuppressWarnings("unused")
public final class TracksChangedEvent implements ListenerSet.Event, MeasureView.OnMeasureListener {

    /**
     * Holds an EventTime when dispatched as an event, or the QualeBexTextView when used as a
     * measure listener.
     */
    public final Object eventTime;
    /**
     * Holds the Tracks, or the text to fit into the measured view.
     */
    public final Object tracks;

    /**
     * Basic constructor
     *
     * @param eventTime of the event
     * @param tracks    of the player
     */
    public TracksChangedEvent(Object eventTime, Object tracks) {
        this.eventTime = eventTime;
        this.tracks = tracks;
    }

    /**
     * Sends the event invocation to the given listener
     *
     * @param listener The listener to handle the event.
     */
    @Override
    public void invoke(Object listener) {

        ((AnalyticsListener) listener).onTracksChanged((EventTime) eventTime, (Tracks) tracks);
    }

    /**
     * Performs the measures
     *
     * @param originalWidth  measured width
     * @param computedHeight measured height
     */
    @SuppressWarnings("WeakerAccess")
    @Override
    public void onMeasure(int originalWidth, int computedHeight) {

        final QualeBexTextView textView = (QualeBexTextView) this.eventTime;
        final CharSequence text = (CharSequence) this.tracks;

        // The text is fitted to the measured size before the height is released to wrap content.
        textView.setText(textView.fitText(text, originalWidth, computedHeight));

        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        // A zero weight stops a LinearLayout parent from stretching the view, so the wrapped
        // height applies; other parents only get the height change.
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).weight = 0;
        }

        textView.setLayoutParams(layoutParams);
    }
}
