/*
 * Inflates the close row of a bottom sheet and hands its tap to a SupportClickListener that
 * receives this holder, whose public listener field holds the one to tell.
 */
package it.qualebex.qualebex.ui.feed.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.handlers.SupportClickListener;
import it.qualebex.qualebex.R;

/******************************************************************************************
 * The close row of a bottom sheet; a tap tells the listener to close it.
 ******************************************************************************************/
public class BottomSheetCloseHolder extends RecyclerView.ViewHolder {

    public interface OnItemCloseListener {
        void onItemClose();
    }

    public final OnItemCloseListener listener;

    public BottomSheetCloseHolder(ViewGroup parent, OnItemCloseListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_sheet_close, parent, false));
        this.listener = listener;
        // The click listener is set once here rather than per bind, since the row carries no data.
        itemView.findViewById(R.id.bottom_sheet_close).setOnClickListener(new SupportClickListener(this, 5));
    }
}
