package it.qualebex.qualebex.ui.filtered.content;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.network.uielements.CoreActivity;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.ui.likedislike.LikeItemsAdapter;

/******************************************************************************************
 * A content row of a LikeItemsAdapter; this$0 is the adapter that bound it last.
 ******************************************************************************************/
public class LikeItemHolder extends RecyclerView.ViewHolder {

    public final CoreActivity activity;
    public LikeItemsAdapter<?> this$0;
    public ContentDetails content;

    public LikeItemHolder(View itemView, CoreActivity activity) {
        super(itemView);
        this.activity = activity;
    }

    public void bind(ContentDetails content) {
        this.content = content;
        this$0 = (LikeItemsAdapter<?>) getBindingAdapter();
    }
}
