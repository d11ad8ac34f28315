/*
 * Runs work chosen by the mode given at construction: mode 0 hides player controls, and any other
 * mode refreshes a filter adapter. The target must match the mode's class, or run throws
 * ClassCastException.
 */
package app.ui.handlers;

import com.google.android.exoplayer2.ui.PlayerControlView;

import it.qualebex.qualebex.ui.filtered.adapter.FiltersTypeAdapter;

public
final
class DelayedCallback implements Runnable {

    public final Object target;
    public final int    mode;

    public DelayedCallback(Object target, int mode) {
        this.mode   = mode;
        this.target = target;
    }

    @Override
    public
    void run() {
        switch (mode) {
            case 0:
                ((PlayerControlView) this.target).hide();
                break;
            default:
                ((FiltersTypeAdapter) this.target).notifyDataSetChanged();
                break;
        }
    }

}
