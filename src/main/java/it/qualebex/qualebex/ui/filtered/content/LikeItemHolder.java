/*
 * Base holder for content rows: it keeps the activity and, after each bind, the ContentDetails
 * shown and the LikeItemsAdapter it belongs to.
 */
package it.qualebex.qualebex.ui.filtered.content;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.network.uielements.CoreActivity;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.ui.likedislike.LikeItemsAdapter;

/******************************************************************************************
 * A content row of a LikeItemsAdapter; adapter is the one that bound it last.
 ******************************************************************************************/
public class LikeItemHolder extends RecyclerView.ViewHolder {

    public final CoreActivity activity;
    public LikeItemsAdapter<?> adapter;
    public ContentDetails content;

    public LikeItemHolder(View itemView, CoreActivity activity) {
        super(itemView);
        this.activity = activity;
    }

    public void bind(ContentDetails content) {
        this.content = content;
        // The adapter is read at bind time, when the holder is attached. The cast requires the
        // binding adapter to be a LikeItemsAdapter.
        adapter = (LikeItemsAdapter<?>) getBindingAdapter();
    }
}
