package app.events;

import android.widget.Toast;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.util.ListenerSet;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.feed.EditFollowFragment;
import it.qualebex.network.MultipleCoreRequests;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Encapsulation of the logic for and catch exceptions while try to retrieve the followables
 */
public final class EditFollowResponse implements ListenerSet.Event, MultipleCoreRequests.MultipleCoreRequestsResponse {

    /**
     * Holds an EventTime for invoke, or the EditFollowFragment for onAllFinished.
     */
    public final Object fragment;
    /**
     * Holds the audio Format for invoke, or the first CtrlRequest.
     */
    public final Object firstRequest;
    /**
     * Holds the DecoderReuseEvaluation for invoke, or the second CtrlRequest.
     */
    public final Object secondRequest;

    /**
     * Constructor of the onFinished
     *
     * @param fragment      EditFollowFragment
     * @param firstRequest  CtrlRequest
     * @param secondRequest CtrlRequest
     */
    @SuppressWarnings("WeakerAccess")
    public EditFollowResponse(Object fragment, Object firstRequest, Object secondRequest) {
        this.fragment = fragment;
        this.firstRequest = firstRequest;
        this.secondRequest = secondRequest;
    }

    /**
     * Sends the event invocation to the given target in order to run the code
     * present in one of the listener methods in the given listener.
     *
     * @param listener The listener to handle the event.
     */
    @SuppressWarnings({"ConstantConditions", "deprecation"})
    @Override
    public void invoke(Object listener) {

        EventTime eventTime = (EventTime) fragment;
        Format format = (Format) firstRequest;
        DecoderReuseEvaluation decoderReuseEvaluation = (DecoderReuseEvaluation) secondRequest;

        AnalyticsListener analyticsListener = (AnalyticsListener) listener;

        // Two callbacks go out in this order: the older two-argument format change, then the
        // three-argument one, so a listener overriding either is notified.
        analyticsListener.onAudioInputFormatChanged(
                eventTime,
                format
        );

        analyticsListener.onAudioInputFormatChanged(
                eventTime,
                format,
                decoderReuseEvaluation
        );
    }

    /**
     * Merges both request results into the search adapter, or shows a loading error
     *
     * @param noExceptions when there're not exceptions on a param wise throw
     */
    @SuppressWarnings({"unchecked", "RedundantCast"})
    @Override
    public void onAllFinished(boolean noExceptions) {

        EditFollowFragment editFollowFragment = (EditFollowFragment) this.fragment;
        MultipleCoreRequests.CtrlRequest firstCtrlRequest = (MultipleCoreRequests.CtrlRequest) this.firstRequest;
        MultipleCoreRequests.CtrlRequest secondCtrlRequest = (MultipleCoreRequests.CtrlRequest) this.secondRequest;

        Objects.requireNonNull(editFollowFragment);

        // Both results are required; if either is null, nothing is merged and a loading error
        // toast is shown.
        if (firstCtrlRequest.getResult() != null && secondCtrlRequest.getResult() != null) {

            List[] lists = new List[]{(List) firstCtrlRequest.getResult(), (List) secondCtrlRequest.getResult()};

            ArrayList follows = new ArrayList<>();

            // The first request's items come first: lists of 2 and 3 items give 5, in that order.
            for (List list : lists) {
                follows.addAll(list);
            }

            // Without an adapter, the merged data is dropped.
            if (editFollowFragment.searchAdapter != null) {

                editFollowFragment.searchAdapter.setFollowData(follows);
                editFollowFragment.searchAdapter.notifyDataSetChanged();
            }
        }
        else {

            Toast.makeText(editFollowFragment.getContext(), R.string.error_loading, Toast.LENGTH_SHORT).show();
        }
    }
}
