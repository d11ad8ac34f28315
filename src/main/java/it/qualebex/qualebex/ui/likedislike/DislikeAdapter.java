/*
 * Feeds the dislikes screen's RecyclerView, with one EditDislikeHolder per dislike, all of a
 * single view type. Each Dislike is wrapped in a DislikeRow, and every holder gets the same click
 * listener that was given to the constructor.
 */
package it.qualebex.qualebex.ui.likedislike;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.Dislike;
import it.qualebex.qualebex.ui.feed.adapter.EditFollowSearchAdapter;
import it.qualebex.qualebex.ui.feed.holder.EditDislikeHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the dislikes screen, one per dislike.
 */
public class DislikeAdapter extends RecyclerView.Adapter<EditDislikeHolder>
{
    /** One row: the dislike it shows. */
    public static class DislikeRow
    {
        /**
         * Fixed at construction, so a row always shows the same dislike.
         */
        private final Dislike dislike;

        public DislikeRow(Dislike dislike)
        {
            this.dislike = dislike;
        }

        public Dislike getDislike() { return dislike; }
    }

    private final List<DislikeRow> rows = new ArrayList<>();
    /**
     * Handed unchanged to every holder, so all rows report clicks to one place.
     */
    private final EditFollowSearchAdapter.OnFollowClickListener listener;

    public DislikeAdapter(EditFollowSearchAdapter.OnFollowClickListener listener)
    {
        this.listener = listener;
    }

    public void setData(List<Dislike> dislikes)
    {
        // Replaces the rows rather than adding to them. An empty list leaves the screen with no
        // rows.
        rows.clear();
        for (Dislike dislike : dislikes) rows.add(new DislikeRow(dislike));
        // A full refresh, because the whole list may have changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EditDislikeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new EditDislikeHolder(parent, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull EditDislikeHolder holder, int position)
    {
        holder.bindDislike(rows.get(position));
    }

    @Override
    public int getItemCount()
    {
        return rows.size();
    }
}
