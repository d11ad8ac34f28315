/*
 * Shows one geocoded Address as a single line in the map picker's suggestion list and wires a
 * click on the row for that address.
 */
package it.qualebex.qualebex.dataHolder;

import android.location.Address;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.GenericClickListener;

/**
 * One address suggestion of the map picker's bottom sheet; a tap picks it.
 */
public class BottomSheetMapHolder extends RecyclerView.ViewHolder
{
    public interface OnAddressClickListener
    {
        void onItemClick(Address address);
    }

    public final TextView addressText;
    public final OnAddressClickListener listener;

    public BottomSheetMapHolder(View itemView, OnAddressClickListener listener)
    {
        super(itemView);
        this.listener = listener;
        // The row's root view must itself be a TextView, or this cast throws.
        addressText = (TextView) itemView;
    }

    public void bind(Address address)
    {
        // Uses the first address line, or the locality when there is none.
        addressText.setText(address.getAddressLine(0) != null ? address.getAddressLine(0) : address.getLocality());
        // Rebuilt on each bind, so a recycled row carries the address it now shows.
        itemView.setOnClickListener(new GenericClickListener(this, address, 0));
    }
}
