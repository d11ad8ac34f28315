package app.events;

import android.view.View;
import android.widget.Toast;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.util.ListenerSet;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;
import it.qualebex.qualebex.ui.activities.EditUserFollowActivity;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.tooltip.WalkthroughDialog;
import it.qualebex.network.MultipleCoreRequests;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Encapsulation of the logic for and catch exceptions while try to retrieve the followables
 */
public final class EditUserFollowResponse implements ListenerSet.Event, MultipleCoreRequests.MultipleCoreRequestsResponse, WalkthroughDialog.WalkthroughDialogEvent {

    /**
     * Holds an EventTime, an EditUserFollowActivity or a MainActivity, depending on which
     * interface method is called.
     */
    public final Object activity;
    /**
     * Holds LoadEventInfo, the first CtrlRequest or a View.
     */
    public final Object view;
    /**
     * Holds MediaLoadData, the second CtrlRequest or a PreferencesCtrl.
     */
    public final Object preferences;

    /**
     * Constructor of the onFinished
     *
     * @param activity      EditUserFollowActivity or MainActivity
     * @param firstRequest  CtrlRequest or View
     * @param secondRequest CtrlRequest or PreferencesCtrl
     */
    @SuppressWarnings("WeakerAccess")
    public EditUserFollowResponse(Object activity, Object firstRequest, Object secondRequest) {
        this.activity = activity;
        this.view = firstRequest;
        this.preferences = secondRequest;
    }

    /**
     * Sends the event invocation to the given target in order to run the code
     * present in one of the listener methods in the given listener.
     *
     * @param listener The listener to handle the event.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void invoke(Object listener) {

        EventTime eventTime = (EventTime) this.activity;
        LoadEventInfo eventInfo = (LoadEventInfo) this.view;
        MediaLoadData mediaLoadData = (MediaLoadData) this.preferences;

        ((AnalyticsListener) listener).onLoadCanceled(eventTime, eventInfo, mediaLoadData
        );
    }

    /**
     * Merges the available request results into the search adapter, or shows a loading error
     *
     * @param noExceptions when there're not exceptions on a param wise throw
     */
    @SuppressWarnings({"unchecked", "RedundantCast"})
    @Override
    public void onAllFinished(boolean noExceptions) {

        EditUserFollowActivity editUserFollowActivity = (EditUserFollowActivity) this.activity;
        MultipleCoreRequests.CtrlRequest firstCtrlRequest = (MultipleCoreRequests.CtrlRequest) this.view;
        MultipleCoreRequests.CtrlRequest secondCtrlRequest = (MultipleCoreRequests.CtrlRequest) this.preferences;

        Objects.requireNonNull(editUserFollowActivity);

        // Only the first result is required; the second may be null and is then skipped.
        if (firstCtrlRequest.getResult() != null) {

            List[] lists = new List[]{(List) firstCtrlRequest.getResult(), (List) secondCtrlRequest.getResult()};

            ArrayList follows = new ArrayList<>();

            // Order is kept: a first list of 4 and a null second give 4 items, while lists of 4
            // and 2 give 6 with the first's items first.
            for (List list : lists) {

                if (list != null) {

                    follows.addAll(list);
                }
            }

            // Without an adapter, the merged data is dropped.
            if (editUserFollowActivity.searchAdapter != null) {

                editUserFollowActivity.searchAdapter.setFollowData(follows);
                editUserFollowActivity.searchAdapter.notifyDataSetChanged();
            }
        }
        else {

            Toast.makeText(editUserFollowActivity.getContext(), R.string.error_loading, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the top walkthrough when the dialog is dismissed. This path needs the MainActivity,
     * View and PreferencesCtrl form of the constructor, or the casts fail.
     */
    @Override
    public void onDismiss() {

        WalkthroughDialog.topWalkthroughDialogStart(
                (MainActivity) activity,
                (View) view,
                (PreferencesCtrl) preferences,
                null
        );
    }
}
