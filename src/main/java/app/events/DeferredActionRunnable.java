package app.events;

import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;

import it.qualebex.qualebex.ui.activities.PayBillingActivity;
import it.qualebex.qualebex.ui.filtered.adapter.FiltersTypeAdapter;

/**
 * Runs one of several deferred actions, chosen by kind
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class DeferredActionRunnable implements Runnable {

    // Its type must match kind: DefaultAnalyticsCollector for 0, PayBillingActivity for 1,
    // FiltersTypeAdapter otherwise.
    public final Object target;
    public final int kind;

    /**
     * Basic constructor
     *
     * @param target of the event
     * @param kind   of action run
     */
    public DeferredActionRunnable(Object target, int kind) {

        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {

        switch (kind) {

            case 0 : {

                DefaultAnalyticsCollector collector = (DefaultAnalyticsCollector) target;

                // release() sends the player-released event (1028) first, then releases the listeners.
                collector.release();

                break;
            }

            case 1:{

                ((PayBillingActivity) target).showNewsletterFragment();

                break;
            }

            // Any kind other than 0 or 1 falls through to here.
            default: {

                ((FiltersTypeAdapter) target).notifyDataSetChanged();
            }
        }
    }
}
