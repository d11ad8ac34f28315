/*
 * Shows type filters as TextView chips and highlights every filter contained in selected. A tap
 * only reports its Filter to OnFilterTypeClickListener. Changing selected, through setSelected,
 * clearSelected or the list itself, is left to the caller, who must then refresh the rows.
 */
package it.qualebex.qualebex.ui.filtered.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.fiters.Filter;

/******************************************************************************************
 * The multi-choice type filters as chips; a chip is selected while its filter is in selected.
 ******************************************************************************************/
public class FiltersTypeAdapter extends RecyclerView.Adapter<FiltersTypeAdapter.ChipHolder> {

    public interface OnFilterTypeClickListener {
        void onFilterTypeClick(Filter filter);
    }

    public static class ChipHolder extends RecyclerView.ViewHolder {

        public final TextView chip;

        public ChipHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_type, parent, false));
            // The inflated root is used directly as the chip, so item_filter_type must have a
            // TextView at its root for this cast.
            chip = (TextView) itemView;
        }
    }

    public final ArrayList<Filter> filters;
    public final OnFilterTypeClickListener listener;
    public ArrayList<Filter> selected;

    public FiltersTypeAdapter(ArrayList<Filter> filters, ArrayList<Filter> selected, OnFilterTypeClickListener listener) {
        this.filters = filters;
        // A null selection becomes an empty list, so onBindViewHolder can call contains on it.
        this.selected = selected != null ? selected : new ArrayList<>();
        this.listener = listener;
    }

    public void setSelected(ArrayList<Filter> selected) {
        this.selected = selected;
    }

    public void clearSelected(Filter all) {
        // Assigns a new list instead of clearing the old one, so a list passed in earlier is left
        // as it was; afterwards only all is selected.
        selected = new ArrayList<>();
        selected.add(all);
    }

    @NonNull
    @Override
    public ChipHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChipHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ChipHolder holder, int position) {
        Filter filter = filters.get(position);
        // Membership goes through contains and therefore Filter's equals, e.g. with selected [A],
        // only A's chip is on.
        boolean on = selected.contains(filter);
        holder.chip.setText(filter.getTitle());
        holder.chip.setSelected(on);
        // The selected state, background and text color are all set on every bind, so a recycled
        // chip loses the look of the filter it showed before.
        holder.chip.setBackgroundResource(on ? R.color.filter_chip_on : R.color.filter_chip_off);
        holder.chip.setTextColor(holder.chip.getResources().getColor(on ? R.color.filter_chip_text_on : R.color.filter_chip_text_off, null));
        // The lambda captures this row's Filter object rather than its position.
        holder.chip.setOnClickListener(view -> listener.onFilterTypeClick(filter));
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }
}
