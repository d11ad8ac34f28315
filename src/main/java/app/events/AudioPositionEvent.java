package app.events;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Used as a wrapper for dispatching {@link ListenerSet.Event}
 */
@SuppressWarnings("unused")
public final class AudioPositionEvent implements ListenerSet.Event {

    /**
     * Both values are fixed at construction and forwarded unchanged to onAudioPositionAdvancing
     * for every listener in the set.
     */
    public final EventTime eventTime;
    /**
     * Milliseconds; no range check is made here.
     */
    public final long positionMs;

    /**
     * Constructor designed to work as base of wrapper
     *
     * @param eventTime  for on events
     * @param positionMs position in time ms
     */
    public AudioPositionEvent(EventTime eventTime, long positionMs) {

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
        ((AnalyticsListener) listener).onAudioPositionAdvancing(eventTime, positionMs);
    }

}
