/*
 * Lists the titles of what a given user liked. newInstance stores the user id in the arguments.
 * onCreateView builds a bare RecyclerView with a LikesAdapter and at once asks FeedCtrl for that
 * user's likes, putting them in the adapter's list when they arrive. Each row holder keeps a
 * reference to its adapter and passes itself to a ClickDispatcher as the row's tap handler.
 */
package it.qualebex.qualebex.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ClickDispatcher;

import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreFragment;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.ui.likedislike.LikeStatus;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * What a user liked; a tap opens the liked content.
 */
public class LikesFragment extends CoreFragment
{
    /**
     * Argument key for the id of the user whose likes are listed; newInstance writes it and
     * onCreateView reads it.
     */
    public static final String USER_ID = "user_id";

    /** The liked items. */
    public static class LikesAdapter extends RecyclerView.Adapter<LikesAdapter.LikeViewHolder>
    {
        /**
         * Keeps the adapter it belongs to, so anything given the holder, such as its click
         * dispatcher, can reach the likes list.
         */
        public static class LikeViewHolder extends RecyclerView.ViewHolder
        {
            public final LikesAdapter adapter;
            public final QualeBexTextView title;

            public LikeViewHolder(ViewGroup parent, LikesAdapter adapter)
            {
                super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_content, parent, false));
                this.adapter = adapter;
                title = itemView.findViewById(R.id.user_content_title);
                itemView.setOnClickListener(new ClickDispatcher(this, 1));
            }
        }

        public final LikesFragment fragment;
        /**
         * Starts empty and is filled only by the fetch in onCreateView, so the list shows no rows
         * until the likes arrive.
         */
        public final List<LikeStatus> likes = new ArrayList<>();

        public LikesAdapter(LikesFragment fragment)
        {
            this.fragment = fragment;
        }

        @NonNull
        @Override
        public LikeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            return new LikeViewHolder(parent, this);
        }

        @Override
        public void onBindViewHolder(@NonNull LikeViewHolder holder, int position)
        {
            // Each row shows the title of the item that the LikeStatus at this position points to.
            holder.title.setText(likes.get(position).getLike().getTitle());
        }

        @Override
        public int getItemCount()
        {
            return likes.size();
        }
    }

    public LikesAdapter adapter;

    /**
     * Use this factory rather than the constructor: onCreateView calls requireArguments, which
     * throws when no arguments were set.
     */
    public static LikesFragment newInstance(String userId)
    {
        LikesFragment fragment = new LikesFragment();
        Bundle args = new Bundle();
        args.putString(USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new LikesAdapter(this);
        list.setAdapter(adapter);
        // The request starts on every view creation with a new adapter, so coming back to the
        // fragment fetches the likes again from scratch.
        new FeedCtrl(this).getUserLikes(requireArguments().getString(USER_ID), new CoreController.ParsedResponse<List<LikeStatus>>() {
            @Override
            public void onSuccess(List<LikeStatus> result)
            {
                // Clearing first keeps the list equal to the latest result instead of appending to
                // it.
                adapter.likes.clear();
                adapter.likes.addAll(result);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String message) { }
        });
        return list;
    }
}
