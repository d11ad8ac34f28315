package app.events;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Used as a wrapper for dispatching {@link ListenerSet.Event}
 */
@SuppressWarnings("unused")
public final class DeviceVolumeEvent implements ListenerSet.Event {

    /**
     * Captured once at construction and passed unchanged to each listener, so every listener sees
     * the same volume and mute state.
     */
    public final EventTime eventTime;
    public final int volume;
    public final boolean muted;

    /**
     * Constructor designed to work as base of wrapper
     *
     * @param eventTime for onEvents
     * @param volume    of the player
     * @param muted     true if the sound is muted
     */
    public DeviceVolumeEvent(EventTime eventTime, int volume, boolean muted) {

        this.eventTime = eventTime;
        this.volume = volume;
        this.muted = muted;
    }

    /**
     * Sends the event invocation to the given target in order to run the code
     * present in one of the listener methods in the given listener.
     *
     * @param listener The listener to handle the event.
     */
    @Override
    public void invoke(Object listener) {
        ((AnalyticsListener) listener).onDeviceVolumeChanged(eventTime, volume, muted);
    }

}
