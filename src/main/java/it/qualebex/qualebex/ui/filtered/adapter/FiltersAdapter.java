/*
 * Shows Filter titles, each with a radio button, and selected holds the index of the checked row.
 * Taps are reported through OnFilterClickListener with the row's position. The adapter never
 * changes selected itself, so the caller must call setSelected and refresh the rows to move the
 * check.
 */
package it.qualebex.qualebex.ui.filtered.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import it.qualebex.qualebex.core.models.fiters.Filter;
import it.qualebex.qualebex.ui.filtered.holder.FilterRadioHolder;

/******************************************************************************************
 * The single-choice filters; exactly the selected index shows a checked radio.
 ******************************************************************************************/
public class FiltersAdapter extends RecyclerView.Adapter<FilterRadioHolder> {

    public interface OnFilterClickListener {
        void onFilterClick(int index);
    }

    public final ArrayList<Filter> filters;
    public final OnFilterClickListener listener;
    public int selected;

    public FiltersAdapter(ArrayList<Filter> filters, int selected, OnFilterClickListener listener) {
        this.filters = filters;
        this.selected = selected;
        this.listener = listener;
    }

    /**
     * Only stores the index; rows already on screen keep their check until they are rebound.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    @NonNull
    @Override
    public FilterRadioHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterRadioHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterRadioHolder holder, int position) {
        holder.titleView.setText(filters.get(position).getTitle());
        // The old listener is removed before setChecked; otherwise restoring a recycled row's
        // state would fire the callback bound for its previous row.
        holder.radioButton.setOnCheckedChangeListener(null);
        holder.radioButton.setChecked(position == selected);
        holder.radioButton.setOnCheckedChangeListener((button, checked) -> {
            // The position is read at change time through getBindingAdapterPosition, since the
            // bound position can be stale. If the selected row is unchecked, it is checked again
            // at once, e.g. with selected 2, row 2 cannot be cleared by a tap.
            if (checked) listener.onFilterClick(holder.getBindingAdapterPosition());
            else if (holder.getBindingAdapterPosition() == selected) button.setChecked(true);
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }
}
