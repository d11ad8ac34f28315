package app.events;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Used as a wrapper for dispatching {@link ListenerSet.Event}
 */
@SuppressWarnings("unused")
public final class SeekBackIncrementEvent implements ListenerSet.Event {

    /**
     * Fixed at construction and forwarded unchanged to onSeekBackIncrementChanged, so every
     * listener receives the same time and increment.
     */
    public final EventTime eventTime;
    /**
     * Increment is in milliseconds.
     */
    public final long incrementMs;

    /**
     * Constructor designed to work as base of wrapper
     *
     * @param eventTime   for onEvents
     * @param incrementMs time ms
     */
    public SeekBackIncrementEvent(EventTime eventTime, long incrementMs) {

        this.eventTime = eventTime;
        this.incrementMs = incrementMs;
    }

    /**
     * Sends the event invocation to the given target in order to run the code
     * present in one of the listener methods in the given listener.
     *
     * @param listener The listener to handle the event.
     */
    @Override
    public void invoke(Object listener) {
        ((AnalyticsListener) listener).onSeekBackIncrementChanged(eventTime, incrementMs);
    }

}
