/*
 * Inflates a search suggestion row and binds one string to it, resetting the row's click listener
 * with that string on every bind.
 */
package it.qualebex.qualebex.dataHolder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.SearchSheetClickListener;
import it.qualebex.qualebex.R;

/******************************************************************************************
 * A suggestion row of the search bottom sheet; a tap hands its text to the listener.
 ******************************************************************************************/
public class BottomSheetSearchHolder extends RecyclerView.ViewHolder {

    public interface OnItemClickListener {
        void onItemClick(String text);
    }

    public final OnItemClickListener listener;
    public final TextView textView;

    public BottomSheetSearchHolder(ViewGroup parent, OnItemClickListener listener) {
        // The root of item_bottom_sheet_search must be a TextView, since itemView is cast to one
        // below. attachToRoot is false because RecyclerView adds the row itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_sheet_search, parent, false));
        this.listener = listener;
        textView = (TextView) itemView;
    }

    public void bind(String text) {
        textView.setText(text);
        // Recreated on each bind, so a recycled row's click carries the current text and not the
        // text of an earlier position.
        itemView.setOnClickListener(new SearchSheetClickListener(this, text, 0));
    }
}
