package app.events;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * The player-released analytics event (1028), sent with its EventTime.
 */
@SuppressWarnings("unused")
public final class TimedIntEvent implements ListenerSet.Event {

    public final EventTime eventTime;
    public final int kind;

    public TimedIntEvent(EventTime eventTime, int kind) {

        this.eventTime = eventTime;
        this.kind = kind;
    }

    @Override
    public void invoke(Object listener) {
        ((AnalyticsListener) listener).onPlayerReleased(eventTime);
    }
}
