package app.events;

import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.transformer.TransformationException;
import com.google.android.exoplayer2.transformer.Transformer;
import com.google.android.exoplayer2.util.ListenerSet;

import it.qualebex.network.CoreController;
import it.qualebex.network.MultipleCoreRequests;

import java.util.ArrayList;

/**
 * Dispatches playlist metadata or transformation errors, or reports which requests returned a result to a parsed response
 */
public final class PlaylistMetadataEvent implements ListenerSet.Event, MultipleCoreRequests.MultipleCoreRequestsResponse {

    /**
     * Holds an EventTime or a MediaItem for invoke, or an array of CtrlRequest for
     * onAllFinished.
     */
    public final Object target;
    public final Object payload;
    /**
     * 0 dispatches a playlist metadata change to an AnalyticsListener; every other value
     * dispatches a transformation error to a Transformer.Listener, so the listener type must match
     * the kind.
     */
    public final int kind;

    /**
     * Basic constructor
     *
     * @param target         of the event
     * @param payload        that's going to be wrapped
     * @param kind           of event invoked
     */
    @SuppressWarnings("WeakerAccess")
    public PlaylistMetadataEvent(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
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


        switch (kind) {

            case 0: {
                ((AnalyticsListener) listener).onPlaylistMetadataChanged(
                        (EventTime) target, (MediaMetadata) payload
                );

                break;
            }
            default: {

                ((Transformer.Listener) listener).onTransformationError(
                        (com.google.android.exoplayer2.MediaItem) target, (TransformationException) payload
                );

            }
        }
    }

    /**
     * Reports one flag per request, in array order: three requests where only the second lacks a
     * result give [true, false, true]. An empty array gives an empty list, and noExceptions is not
     * consulted.
     */
    @SuppressWarnings("RedundantCast")
    @Override
    public void onAllFinished(boolean noExceptions) {

        CoreController.ParsedResponse parser = (CoreController.ParsedResponse)  payload;
        MultipleCoreRequests.CtrlRequest[] requests = (MultipleCoreRequests.CtrlRequest[]) target;

        ArrayList<Boolean> results = new ArrayList<>();

        for (MultipleCoreRequests.CtrlRequest request : requests) {
            results.add(request.getResult() != null);
        }

        parser.onSuccess(results);
    }
}
