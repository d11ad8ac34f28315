package app.events;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Used as a wrapper for dispatching {@link ListenerSet.Event}
 */
@SuppressWarnings("unused")
public final class LoadStartedEvent implements ListenerSet.Event {

    /**
     * All three values are fixed at construction and forwarded unchanged to onLoadStarted for
     * every listener in the set.
     */
    public final EventTime eventTime;
    /**
     * The load info and media data are forwarded in the same order the listener method takes them.
     */
    public final LoadEventInfo loadEventInfo;
    public final MediaLoadData mediaLoadData;

    /**
     * Constructor designed to work as base of wrapper
     *
     * @param eventTime     for onEvents
     * @param mediaLoadData of the player
     * @param loadEventInfo of the player
     */
    public LoadStartedEvent(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

        this.eventTime = eventTime;
        this.loadEventInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
    }

    /**
     * Sends the event invocation to the given target in order to run the code
     * present in one of the listener methods in the given listener.
     *
     * @param listener The listener to handle the event.
     */
    @Override
    public void invoke(Object listener) {
        ((AnalyticsListener) listener).onLoadStarted(eventTime, loadEventInfo, mediaLoadData);
    }

}
