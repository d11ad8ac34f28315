/*
 * Adds no behaviour of its own: its one constructor takes only event-form holders, so every tap
 * goes through the parent's event branch.
 */
package app.bridge;

import it.qualebex.qualebex.dataAdapters.NewEventAdapter;

/**
 * A tap on the event form's map preview opens the location picker for that row (see
 * ContentMapClickListener).
 */
public final class MapClickListener extends ContentMapClickListener {
    public MapClickListener(NewEventAdapter.ContentMapHolder holder) {
        super(holder);
    }
}
