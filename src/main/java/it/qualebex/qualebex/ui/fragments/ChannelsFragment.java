/*
 * Shows a swipe-to-refresh list of channels fed by ChannelsAdapter, with an empty view kept in
 * step with the adapter's item count. loadChannels starts four ChannelsCtrl requests together
 * through MultipleCoreRequests and gives the same four request objects to a
 * ChannelsLoadFinishedListener, which gets them when the group finishes. The progress view appears
 * only for loads not started by the swipe gesture. A channel tap opens ChannelActivity. Blocking a
 * channel calls the server and, on success, reloads all four lists.
 */
package it.qualebex.qualebex.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;

import java.util.List;

import app.callbacks.ChannelsLoadFinishedListener;
import app.callbacks.ChannelsTouchListener;
import app.ui.listeners.ContentMapListener;
import it.qualebex.network.CoreController;
import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.network.uielements.CoreFragment;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.ChannelsCtrl;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.ui.activities.ChannelActivity;

/******************************************************************************************
 * The Channels tab: blocks, channels, featured and dossier channels, loaded together.
 ******************************************************************************************/
public class ChannelsFragment extends CoreFragment implements ChannelsAdapter.OnChannelClickListener {

    public SwipeRefreshLayout swipeRefreshLayout;
    public View progressView;
    public View emptyView;
    public RecyclerView recyclerView;
    public ChannelsAdapter channelsAdapter;
    public ChannelsCtrl channelsCtrl;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channels, container, false);
        channelsCtrl = new ChannelsCtrl(this);
        swipeRefreshLayout = view.findViewById(R.id.channels_swipe);
        progressView = view.findViewById(R.id.channels_progress);
        emptyView = view.findViewById(R.id.channels_empty);
        recyclerView = view.findViewById(R.id.channels_recycler);
        channelsAdapter = new ChannelsAdapter(this);
        // Only the whole-list onChanged is watched, so the empty view follows notifyDataSetChanged
        // but not item-level inserts or removals.
        channelsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // The empty view shows at a count of 0 and hides at any other count.
                emptyView.setVisibility(channelsAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(channelsAdapter);
        recyclerView.setOnTouchListener(new ChannelsTouchListener(this));
        swipeRefreshLayout.setOnRefreshListener(new ContentMapListener(this));
        // The first load starts here, so it runs again each time the fragment's view is rebuilt.
        loadChannels();
        return view;
    }

    /******************************************************************************************
     * The four loads run in parallel; ChannelsLoadFinishedListener fills the list when all answer.
     ******************************************************************************************/
    public void loadChannels() {
        // While the swipe spinner is already showing, the separate progress view stays hidden, so
        // a refresh never shows two indicators at once.
        if (!swipeRefreshLayout.isRefreshing()) progressView.setVisibility(View.VISIBLE);
        // Each request passes itself to the controller call in start, so one object is both the
        // request and the target of its answer.
        MultipleCoreRequests.CtrlRequest<List<Block>> blocks = new MultipleCoreRequests.CtrlRequest<List<Block>>() {
            @Override
            public void start() { channelsCtrl.getChannelBlocks(this); }
        };
        MultipleCoreRequests.CtrlRequest<List<Channel>> channels = new MultipleCoreRequests.CtrlRequest<List<Channel>>() {
            @Override
            public void start() { channelsCtrl.getChannels(this); }
        };
        MultipleCoreRequests.CtrlRequest<List<Channel>> featured = new MultipleCoreRequests.CtrlRequest<List<Channel>>() {
            @Override
            public void start() { channelsCtrl.getFeaturedChannels(this); }
        };
        MultipleCoreRequests.CtrlRequest<List<Channel>> dossier = new MultipleCoreRequests.CtrlRequest<List<Channel>>() {
            @Override
            public void start() { channelsCtrl.getDossierChannels(this); }
        };
        // The group and the finished listener share these four objects, which is how the listener
        // reaches every answer.
        new MultipleCoreRequests(blocks, channels, featured, dossier)
                .start(new ChannelsLoadFinishedListener(this, blocks, channels, featured, dossier));
    }

    @Override
    public void onChannelClick(Channel channel) {
        // A null channel, or a fragment with no context, is ignored, because opening the activity
        // needs a context.
        if (channel != null && getContext() != null) ChannelActivity.open(getContext(), channel);
    }

    /** Hides the channel for this user and reloads the list. */
    @Override
    public void onBlockChannelClick(Channel channel) {
        // The list reloads only after the server confirms, so the blocked channel is absent from
        // the next load.
        channelsCtrl.blockChannel(channel, new CoreController.ParsedResponse<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The answer can arrive after the fragment has left its activity; then nothing is
                // shown or reloaded.
                if (getContext() == null) return;
                Toast.makeText(getContext(), R.string.channel_blocked, Toast.LENGTH_SHORT).show();
                loadChannels();
            }

            @Override
            public void onError(String message) {
                // A failed block changes nothing in the list and only shows the loading error.
                if (getContext() != null) Toast.makeText(getContext(), R.string.error_loading, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
