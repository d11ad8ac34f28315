package app.events;

import android.widget.Toast;

import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.util.ListenerSet;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.activities.FeedWizardActivity;
import it.qualebex.network.MultipleCoreRequests;

import java.util.List;
import java.util.Objects;

/**
 * Dispatches device info or audio sink events, or shows the loaded follow items in the feed wizard
 */
@SuppressWarnings("unused")
public final class DeviceInfoEvent implements ListenerSet.Event, MultipleCoreRequests.MultipleCoreRequestsResponse {

    /**
     * Holds an EventTime for invoke, or the FeedWizardActivity for onAllFinished.
     */
    public final Object eventTime;
    /**
     * Holds DeviceInfo, an Exception or a CtrlRequest, depending on kind and on which interface
     * method is called.
     */
    public final Object payload;
    public final int kind;

    /**
     * Basic constructor
     *
     * @param eventTime of the event
     * @param payload   that's going to be wrapped
     * @param kind      of event invoked
     */
    @SuppressWarnings("WeakerAccess")
    public DeviceInfoEvent(Object eventTime, Object payload, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.payload = payload;
    }

    /**
     * Sends the event invocation to the given listener
     *
     * @param listener The listener to handle the event.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void invoke(Object listener) {

        // 0 dispatches a device info change; every other value dispatches an audio sink error.
        switch (kind) {

            case 0: {
                ((AnalyticsListener) listener).onDeviceInfoChanged(
                        (EventTime) eventTime,
                        (DeviceInfo) payload
                );

                break;
            }
            default: {
                ((AnalyticsListener) listener).onAudioSinkError(
                        (EventTime) this.eventTime,
                        (Exception) payload
                );

            }
        }
    }

    /**
     * Shows the follow items when the request has a result, otherwise a short loading error toast;
     * noExceptions is not consulted.
     */
    @SuppressWarnings({"unchecked", "RedundantCast"})
    @Override
    public void onAllFinished(boolean noExceptions) {

        FeedWizardActivity feedWizardActivity = (FeedWizardActivity) eventTime;
        MultipleCoreRequests.CtrlRequest ctrlRequest = (MultipleCoreRequests.CtrlRequest) payload;

        Objects.requireNonNull(feedWizardActivity);

        if (ctrlRequest.getResult() != null) {

            feedWizardActivity.showFollowItems((List) ctrlRequest.getResult());
        }
        else {

            Toast.makeText(feedWizardActivity.getContext(), R.string.error_loading, Toast.LENGTH_SHORT).show();
        }
    }
}
