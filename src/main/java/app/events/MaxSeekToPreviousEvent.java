package app.events;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Used as a wrapper for dispatching {@link ListenerSet.Event}
 */
@SuppressWarnings("unused")
public final class MaxSeekToPreviousEvent implements ListenerSet.Event {

    /**
     * Fixed at construction and forwarded unchanged to onMaxSeekToPreviousPositionChanged, so
     * every listener receives the same time and position.
     */
    public final EventTime eventTime;
    /**
     * Position is in milliseconds.
     */
    public final long positionMs;

    /**
     * Constructor designed to work as base of wrapper
     *
     * @param eventTime  for on events
     * @param positionMs position in time ms
     */
    public MaxSeekToPreviousEvent(EventTime eventTime, long positionMs) {

        this.eventTime = eventTime;
        this.positionMs = positionMs;
    }

    /**
     * Sends the event invocation to the given target in order to run the code
     * present in one of the listener methods in the given listener.
     *
     * @param listener The listener to handle the event.
     */
    @Override
    public void invoke(Object listener) {
        ((AnalyticsListener) listener).onMaxSeekToPreviousPositionChanged(eventTime, positionMs);
    }
}
