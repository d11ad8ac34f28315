/*
 * A base adapter holding a list of contents and the activity that hosts it. Subclasses supply the
 * view holders.
 */
package it.qualebex.qualebex.ui.likedislike;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import it.qualebex.network.uielements.CoreActivity;
import it.qualebex.qualebex.core.models.content.ContentDetails;

/******************************************************************************************
 * An adapter over a list of contents shown in rows of a screen.
 ******************************************************************************************/
public abstract class LikeItemsAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Final but mutable: subclasses fill it and must notify the adapter themselves.
     */
    public final List<ContentDetails> contents = new ArrayList<>();
    /**
     * The hosting activity, kept for subclasses to use when they build or handle rows.
     */
    public final CoreActivity host;

    public LikeItemsAdapter(CoreActivity host) {
        this.host = host;
    }
}
