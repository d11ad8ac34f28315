package app.ui.handlers;

import android.view.View;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.service.LikeBroadcastReceiver;
import it.qualebex.qualebex.ui.activities.MainActivity;

/**
 * Runnable that dispatches on its type to the matching target.
 */
public final class SwitchRunnable implements Runnable {

    public final int type;
    public final Object target;

    /**
     * type 0 expects a StyledPlayerControlView and hides its controls, 1 expects a MainActivity, any other value a
     * ProgressBar, which is hidden.
     */
    public SwitchRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    public final void run() {
        switch (type) {
            case 0:
                ((StyledPlayerControlView) target).hide();
                return ;
            case 1:
                LikeBroadcastReceiver.slideUp(((MainActivity) target).findViewById(R.id.toaster));
                return ;
            default:
                ((ProgressBar) target).setVisibility(View.GONE);
        }
    }
}
