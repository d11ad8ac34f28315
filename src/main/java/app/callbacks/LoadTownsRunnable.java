/*
 * Loads the town names through CityHelper using the new-event fragment's Context and puts them
 * into the fragment's towns adapter.
 */
package app.callbacks;

import it.qualebex.qualebex.ui.fragments.NewEventUploadFragment;
import it.qualebex.qualebex.utils.CityHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Runnable that loads the towns list.
 */
public final class LoadTownsRunnable implements Runnable {

    public final NewEventUploadFragment fragment;

    public LoadTownsRunnable(NewEventUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            // If reading the towns throws an IOException, the exception is swallowed and the
            // adapter keeps its previous data.
            ArrayList<String> towns = CityHelper.getTowns(fragment.getContext());
            fragment.townsAdapter.setData(towns);
        } catch (IOException ignored) { }
    }
}
