/*
 * Holds the views of one filter row in a RecyclerView list: it inflates item_filter_radio into the
 * parent, keeps the radio and the title for the adapter to fill, and sends taps anywhere on the
 * row to a SupportClickListener built with this holder.
 */
package it.qualebex.qualebex.ui.filtered.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.handlers.SupportClickListener;
import it.qualebex.qualebex.R;

/******************************************************************************************
 * A single-choice filter row: a radio and the filter's title; a tap on the row toggles it.
 ******************************************************************************************/
public class FilterRadioHolder extends RecyclerView.ViewHolder {

    public final CompoundButton radioButton;
    public final TextView titleView;

    public FilterRadioHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row view to the list itself;
        // attaching it here as well would add it twice.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_radio, parent, false));
        radioButton = itemView.findViewById(R.id.filter_radio);
        titleView = itemView.findViewById(R.id.filter_title);
        itemView.setOnClickListener(new SupportClickListener(this, 6));
    }
}
