/*
 * Shows one subscription option as a row of the zone choice list: its title, greyed out when the
 * option is disabled, and a radio button set to the option's checked state. The row listener
 * passed in is kept on the holder. Every bind attaches new check and row listeners built around
 * the current option.
 */
package it.qualebex.qualebex.dataHolder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.EditZoneRowClickListener;
import app.ui.listeners.CheckChangeListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.SubscriptionOption;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

/**
 * Row of Edit zone: the zone's title and its radio button.
 */
public class EditZoneHolder extends RecyclerView.ViewHolder {

    public interface OnRowClickListener {
        void onRowClick(SubscriptionOption option);
    }

    public final OnRowClickListener listener;
    public final QualeBexTextView title;
    public final RadioButton radio;

    public EditZoneHolder(ViewGroup parent, OnRowClickListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_zone, parent, false));
        this.listener = listener;
        title = itemView.findViewById(R.id.edit_zone_title);
        radio = itemView.findViewById(R.id.edit_zone_radio);
    }

    public void bind(SubscriptionOption option) {
        title.setText(option.getTitle());
        title.setEnabled(!option.isDisabled());
        // The listener is detached before setChecked so that setting the check in code does not
        // fire the listener of the option bound earlier to this recycled row.
        radio.setOnCheckedChangeListener(null);
        radio.setChecked(option.isChecked());
        radio.setOnCheckedChangeListener(new CheckChangeListener(this, option, 1));
        itemView.setOnClickListener(new EditZoneRowClickListener(this, option));
    }
}
