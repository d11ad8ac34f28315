package app.events;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Used as a wrapper for dispatching {@link ListenerSet.Event}
 */
@SuppressWarnings("unused")
public final class MediaItemTransitionEvent implements ListenerSet.Event {

    /**
     * Fixed at construction and forwarded unchanged to onMediaItemTransition, so every listener
     * sees the same item and reason.
     */
    public final EventTime eventTime;
    public final MediaItem mediaItem;
    /**
     * Reason is forwarded as given; no range check is made here.
     */
    public final int reason;

    /**
     * Constructor designed to work as base of wrapper
     *
     * @param eventTime for onEvents
     * @param reason    of the change item
     * @param mediaItem of the player
     */
    public MediaItemTransitionEvent(EventTime eventTime, MediaItem mediaItem, int reason) {

        this.eventTime = eventTime;
        this.mediaItem = mediaItem;
        this.reason = reason;
    }

    /**
     * Sends the event invocation to the given target in order to run the code
     * present in one of the listener methods in the given listener.
     *
     * @param listener The listener to handle the event.
     */
    @Override
    public void invoke(Object listener) {
        ((AnalyticsListener) listener).onMediaItemTransition(eventTime, mediaItem, reason);
    }

}
