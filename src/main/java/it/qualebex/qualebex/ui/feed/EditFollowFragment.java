/*
 * Shows the follow editor for one feed type. newInstance stores the type's name in the arguments,
 * and onCreateView reads it back, builds the controller and the search adapter, and calls load().
 * load() runs two followable-list requests together, one for the chosen type and one for its
 * companion type. It hands them to EditFollowResponse, which receives this fragment and both
 * request objects.
 */
package it.qualebex.qualebex.ui.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.events.EditFollowResponse;

import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.network.uielements.CoreFragment;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.adapter.EditFollowSearchAdapter;

import java.util.List;

/**
 * Follow editor of zones (with the users of the zones) or of channels (with the tags).
 */
public class EditFollowFragment extends CoreFragment
{
    public static final String TYPE = "type";

    public EditFollowSearchAdapter searchAdapter;
    public FeedCtrl feedCtrl;
    public FeedModel.FeedType type;

    public static EditFollowFragment newInstance(FeedModel.FeedType type)
    {
        EditFollowFragment fragment = new EditFollowFragment();
        Bundle args = new Bundle();
        // Stored by name so the enum fits in the Bundle; onCreateView parses it back.
        args.putString(TYPE, type.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_edit_follow, container, false);
        // A missing argument falls back to CHANNEL. A name that is not a FeedType makes valueOf
        // throw IllegalArgumentException.
        type = FeedModel.FeedType.valueOf(requireArguments().getString(TYPE, FeedModel.FeedType.CHANNEL.name()));
        feedCtrl = new FeedCtrl(this);
        // The adapter gets the refresh layout and follow actions built on the same controller that
        // loads the lists.
        searchAdapter = new EditFollowSearchAdapter(view.findViewById(R.id.edit_follow_refresh), new FollowActions(requireContext(), feedCtrl));
        RecyclerView list = view.findViewById(R.id.edit_follow_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(searchAdapter);
        load();
        return view;
    }

    void load()
    {
        // ZONE pairs with USER. Every other type, CHANNEL included, pairs with TAG.
        FeedModel.FeedType second = type == FeedModel.FeedType.ZONE ? FeedModel.FeedType.USER : FeedModel.FeedType.TAG;
        MultipleCoreRequests.CtrlRequest<List<FeedModel>> first = new MultipleCoreRequests.CtrlRequest<List<FeedModel>>() {
            @Override
            public void start() { feedCtrl.getFollowable(type, this); }
        };
        MultipleCoreRequests.CtrlRequest<List<FeedModel>> other = new MultipleCoreRequests.CtrlRequest<List<FeedModel>>() {
            @Override
            public void start() { feedCtrl.getFollowable(second, this); }
        };
        // Each request's start() calls getFollowable and passes the request itself as the
        // callback. Both requests are started by one MultipleCoreRequests.
        new MultipleCoreRequests(first, other).start(new EditFollowResponse(this, first, other));
    }
}
