/*
 * Turns a long press on a media item into editing mode for its adapter, except on the row whose
 * position equals the item count, one past the last item.
 */
package app.ui.listeners;

import android.view.View;

import it.qualebex.qualebex.dataAdapters.NewContentMediaAdapter;
import it.qualebex.qualebex.dataHolder.NewContentMediaHolder;

public final class MediaLongClickListener implements View.OnLongClickListener {
    public final NewContentMediaAdapter adapter;
    public final NewContentMediaHolder holder;

    /**
     *
     * @param adapter the adapter
     * @param newsContentMediaHolder holder
     */
    public MediaLongClickListener(NewContentMediaAdapter adapter, NewContentMediaHolder newsContentMediaHolder) {
        this.adapter = adapter;
        this.holder = newsContentMediaHolder;
    }

    @Override
    public final boolean onLongClick(View v) {
        // The position is read when the press happens rather than at bind time, so it follows
        // inserts and removals.
        int position = holder.getAbsoluteAdapterPosition();
        int size = adapter.items.getSize();
        boolean handled = true;
        // When position differs from size, editing is switched on and false is returned, leaving
        // the press unconsumed; when they are equal, it returns true with no other effect.
        if (position != size) {
            adapter.setEditing(true);
            handled = false;
        }
        return handled;
    }
}
