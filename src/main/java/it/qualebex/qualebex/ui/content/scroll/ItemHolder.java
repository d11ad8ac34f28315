/*
 * Base for the scroll's row holders: inflates a row layout into the parent without attaching it,
 * and hands out view type numbers from one shared counter.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the content scroll, inflated from its layout. Each row kind takes its view type from
 * newType() once.
 */
public abstract class ItemHolder extends RecyclerView.ViewHolder
{
    private static int lastType = 0;

    public ItemHolder(ViewGroup parent, int layout)
    {
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    /**
     * Synchronized so that two holder classes initialising at the same moment never get the same
     * number. The first call returns 1, and each later call returns one more.
     */
    public static synchronized int newType()
    {
        return ++lastType;
    }
}
