/*
 * Lists a content's tags, one row each with a name and a follow button. setData replaces the whole
 * list and redraws it. Each bind copies the tag's subscribed flag into isFollowing, draws the
 * matching state, and gives the name, the button and the label click listeners that receive the
 * holder itself. Through the holder those listeners reach its public listener, its isLogged flag
 * and updateButton. The adapter only passes its listener and sign-in flag on to each holder it
 * creates.
 */
package it.qualebex.qualebex.ui.content.tags;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.ChannelTagClickListener;
import app.clicklisteners.ChannelTagsClickListener;
import app.clicklisteners.ContentFeedClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags of a content, each with a follow button; guests are sent to sign in.
 */
public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagViewHolder>
{
    public interface OnTagClickListener
    {
        void onTagClick(FeedModel tag);

        void onFollow(FeedModel tag);
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder
    {
        public final OnTagClickListener listener;
        /**
         * Copied from the adapter at creation and final in both, so every holder keeps the sign-in
         * state the adapter was built with.
         */
        public final boolean isLogged;
        public final QualeBexTextView name;
        public final View followButton;
        public final QualeBexTextView followText;
        public boolean isFollowing;

        public TagViewHolder(ViewGroup parent, OnTagClickListener listener, boolean isLogged)
        {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false));
            this.listener = listener;
            this.isLogged = isLogged;
            name = itemView.findViewById(R.id.tag_name);
            followButton = itemView.findViewById(R.id.follow_button);
            followText = itemView.findViewById(R.id.follow_text);
        }

        void bind(FeedModel tag)
        {
            name.setText(tag.getTitle());
            // Rebound each time a recycled holder shows a tag, so no state carries over from the
            // previous tag.
            isFollowing = tag.isSubscribe();
            showState(isFollowing);
            name.setOnClickListener(new ChannelTagClickListener(this, tag, 1));
            followButton.setOnClickListener(new ChannelTagsClickListener(this, tag, 1));
            followText.setOnClickListener(new ContentFeedClickListener(this, tag, 1));
        }

        /** Called with the state before the tap: shows the opposite one. */
        public void updateButton(boolean wasFollowing)
        {
            // Changes only what is drawn. For example, wasFollowing true draws the follow look.
            showState(!wasFollowing);
        }

        void showState(boolean following)
        {
            // The inverted card together with the unfollow label marks a followed tag.
            followButton.setBackground(ContextCompat.getDrawable(itemView.getContext(),
                    following ? R.drawable.card_category_inverted : R.drawable.card_category));
            followText.setText(following ? R.string.tag_unfollow : R.string.tag_follow);
        }
    }

    private final List<FeedModel> tags = new ArrayList<>();
    private final OnTagClickListener listener;
    private final boolean isLogged;

    public TagsAdapter(OnTagClickListener listener, boolean isLogged)
    {
        this.listener = listener;
        this.isLogged = isLogged;
    }

    public void setData(List<FeedModel> data)
    {
        // The rows are copied into the adapter's own list. Later changes to data are not shown
        // until setData is called again.
        tags.clear();
        tags.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // There is a single view type, and every holder gets the same listener and sign-in flag.
        return new TagViewHolder(parent, listener, isLogged);
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position)
    {
        holder.bind(tags.get(position));
    }

    @Override
    public int getItemCount()
    {
        return tags.size();
    }
}
