/*
 * One menu line shows the feed title as its text. Its click listener receives this holder, with
 * its listener, and the bound feed.
 */
package it.qualebex.qualebex.ui.feed.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.ChannelTagsClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.feed.Feed;
import it.qualebex.qualebex.ui.feed.adapter.BottomSheetFeedAdapter;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

/**
 * One line of a feed menu.
 */
public class BottomSheetFeedHolder extends RecyclerView.ViewHolder {

    public final BottomSheetFeedAdapter.OnDialogClickListener listener;
    public final QualeBexTextView title;

    public BottomSheetFeedHolder(ViewGroup parent, BottomSheetFeedAdapter.OnDialogClickListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_sheet_feed, parent, false));
        this.listener = listener;
        title = itemView.findViewById(R.id.feed_sheet_title);
    }

    public void bind(Feed feed) {
        title.setText(feed.getTitle());
        // A new click listener is set on every bind, because a recycled holder would otherwise
        // keep the feed of an earlier line.
        itemView.setOnClickListener(new ChannelTagsClickListener(this, feed, 2));
    }
}
