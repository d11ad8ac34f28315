/*
 * Holds a copy of the feeds passed to setData and binds one BottomSheetFeedHolder per feed. Every
 * holder gets the same listener, which receives the feed type of the picked line.
 */
package it.qualebex.qualebex.ui.feed.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.feed.Feed;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.holder.BottomSheetFeedHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lines of a feed menu; a tap reports the line's feed type.
 */
public class BottomSheetFeedAdapter extends RecyclerView.Adapter<BottomSheetFeedHolder>
{
    public interface OnDialogClickListener
    {
        void onItemClick(FeedModel.FeedType feedType);
    }

    private final List<Feed> items = new ArrayList<>();
    private final OnDialogClickListener listener;

    public BottomSheetFeedAdapter(OnDialogClickListener listener)
    {
        this.listener = listener;
    }

    public void setData(List<Feed> data)
    {
        items.clear();
        // A null list just empties the menu. The list is copied, so later changes to the caller's
        // list do not reach the adapter until the next setData.
        if (data != null) items.addAll(data);
        // The whole list is redrawn, because old and new contents are not compared.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BottomSheetFeedHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new BottomSheetFeedHolder(parent, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull BottomSheetFeedHolder holder, int position)
    {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }
}
