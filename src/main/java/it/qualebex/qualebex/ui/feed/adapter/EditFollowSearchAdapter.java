/*
 * One list for the follow and ignore editors, built from two sources: follows (feeds and dislikes)
 * come first and ignoredUsers after them, and every position is looked up in that joined order.
 * ignoredIds decides whether a user row is drawn as ignored, so a user can stay listed while its
 * state changes. Follow rows use EditFollowHolder; user and dislike rows share
 * EditUserDislikeHolder.
 */
package it.qualebex.qualebex.ui.feed.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.bridge.CallbackBridge;

import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.feed.holder.EditFollowHolder;
import it.qualebex.qualebex.ui.feed.holder.EditUserDislikeHolder;
import it.qualebex.qualebex.ui.likedislike.DislikeAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of the follow editors: followable feeds (FeedModel), then ignored users (User) and
 * dislikes. Pull to refresh only stops the spinner.
 */
public class EditFollowSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public interface OnFollowClickListener
    {
        void onFollow(FeedModel feed);

        void onUserIgnore(User user, boolean ignore);

        void onDisableDislike(Dislike dislike, boolean disable);

        void onProfileClick(String userId);
    }

    static final int TYPE_FOLLOW = 0;
    static final int TYPE_USER = 1;
    static final int TYPE_DISLIKE = 2;

    public final SwipeRefreshLayout swipeRefreshLayout;
    private final OnFollowClickListener listener;
    private final List<Object> follows = new ArrayList<>();
    private final List<User> ignoredUsers = new ArrayList<>();
    /**
     * Filled by setIgnoredUsers and grown by updateFollowData. Only setIgnoredUsers removes ids.
     */
    private final Set<String> ignoredIds = new HashSet<>();

    public EditFollowSearchAdapter(SwipeRefreshLayout swipeRefreshLayout, OnFollowClickListener listener)
    {
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.listener = listener;
        // The refresh layout is optional; with null, no pull to refresh is wired.
        if (swipeRefreshLayout != null) swipeRefreshLayout.setOnRefreshListener(new CallbackBridge(this));
    }

    /** The followable feeds and dislikes to list. */
    public void setFollowData(ArrayList<?> data)
    {
        follows.clear();
        // data must not be null, since addAll throws NullPointerException on it.
        follows.addAll(data);
        notifyDataSetChanged();
    }

    /** The ignored users; they stay listed after a "show again" until the next load. */
    public void setIgnoredUsers(List<User> users)
    {
        ignoredUsers.clear();
        ignoredUsers.addAll(users);
        ignoredIds.clear();
        // Every listed user starts as ignored, because each id is added here.
        for (User user : users) ignoredIds.add(user.getId());
        notifyDataSetChanged();
    }

    /** After a profile visit: the user's follow flag, and the row's ignore state if blocked. */
    public void updateFollowData(String userId, boolean follow, boolean block)
    {
        // A null id changes nothing and triggers no redraw.
        if (userId == null) return;
        for (Object item : follows) {
            if (item instanceof FeedModel && userId.equals(((FeedModel) item).getDataId())) {
                ((FeedModel) item).setIsSubscribe(follow);
            }
        }
        // A blocked user who is listed below the follows is redrawn in the ignored state.
        if (block) ignoredIds.add(userId);
        notifyDataSetChanged();
    }

    public List<Object> getItems()
    {
        // Builds a new joined list on each call. With 3 follows and 2 ignored users, positions 0
        // to 2 are follows and 3 to 4 are users. Editing the returned list does not change the
        // adapter.
        List<Object> all = new ArrayList<>(follows);
        all.addAll(ignoredUsers);
        return all;
    }

    @Override
    public int getItemViewType(int position)
    {
        Object item = getItems().get(position);
        if (item instanceof User) return TYPE_USER;
        if (item instanceof Dislike) return TYPE_DISLIKE;
        return TYPE_FOLLOW;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        if (viewType == TYPE_FOLLOW) return new EditFollowHolder(parent, listener);
        // TYPE_USER and TYPE_DISLIKE get the same holder class but stay separate view types, so
        // RecyclerView keeps their recycled holders apart.
        return new EditUserDislikeHolder(parent, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        Object item = getItems().get(position);
        // A dislike is wrapped in a new DislikeAdapter.DislikeRow on every bind.
        if (item instanceof FeedModel) {
            ((EditFollowHolder) holder).bind((FeedModel) item);
        } else if (item instanceof User) {
            ((EditUserDislikeHolder) holder).bindUser((User) item, ignoredIds.contains(((User) item).getId()));
        } else {
            ((EditUserDislikeHolder) holder).bindDislike(new DislikeAdapter.DislikeRow((Dislike) item));
        }
    }

    @Override
    public int getItemCount()
    {
        // Gives the same count as the joined list from getItems without building it.
        return follows.size() + ignoredUsers.size();
    }
}
