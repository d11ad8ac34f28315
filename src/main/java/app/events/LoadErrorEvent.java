package app.events;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.util.ListenerSet;

import java.io.IOException;

/**
 * Used as a wrapper for dispatching {@link ListenerSet.Event}
 */
@SuppressWarnings("unused")
public final class LoadErrorEvent implements ListenerSet.Event {

    /**
     * All five values are fixed at construction and forwarded unchanged to onLoadError, so every
     * listener sees the same error.
     */
    public final EventTime eventTime;
    public final LoadEventInfo loadEventInfo;
    public final MediaLoadData mediaLoadData;
    public final IOException exception;
    /**
     * Passed through as given; this class does not derive it from the exception.
     */
    public final boolean wasCancelled;

    /**
     * Constructor designed to work as base of wrapper
     *
     * @param eventTime     for onevents
     * @param mediaLoadData of the player
     * @param loadEventInfo of the player
     * @param exception     IOException
     * @param wasCancelled  boolean
     */
    public LoadErrorEvent(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException exception, boolean wasCancelled) {
        this.eventTime = eventTime;
        this.loadEventInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
        this.exception = exception;
        this.wasCancelled = wasCancelled;
    }

    /**
     * Sends the event invocation to the given target in order to run the code
     * present in one of the listener methods in the given listener.
     *
     * @param listener The listener to handle the event.
     */
    @Override
    public void invoke(Object listener) {
        ((AnalyticsListener) listener).onLoadError(eventTime, loadEventInfo, mediaLoadData, exception, wasCancelled);
    }

}
