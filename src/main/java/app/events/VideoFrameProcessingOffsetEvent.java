package app.events;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Used as a wrapper for dispatching {@link ListenerSet.Event}
 */
@SuppressWarnings("unused")
public final class VideoFrameProcessingOffsetEvent implements ListenerSet.Event {

    public final EventTime eventTime;
    public final long offsetUs;
    public final int frameCount;

    /**
     * Constructor designed to work as base of wrapper
     *
     * @param eventTime  for on events
     * @param offsetUs   of the player
     * @param frameCount process
     */
    public VideoFrameProcessingOffsetEvent(EventTime eventTime, long offsetUs, int frameCount) {

        this.eventTime = eventTime;
        this.offsetUs = offsetUs;
        this.frameCount = frameCount;
    }

    /**
     * Sends the event invocation to the given target in order to run the code
     * present in one of the listener methods in the given listener.
     *
     * @param listener The listener to handle the event.
     */
    @Override
    public void invoke(Object listener) {
        ((AnalyticsListener) listener).onVideoFrameProcessingOffset(eventTime, offsetUs, frameCount);
    }

}
