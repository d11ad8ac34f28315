package app.ui.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import android.view.ViewGroup;
import tasks.ControlsLayoutRunnable;
import com.google.firebase.messaging.FirebaseMessaging;

import messaging.ProxyNotificationSetup;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * Runnable that either re-arranges the bottom bar of the controls or sets up
 * the proxy notification delegation.
 */
public final class SwitchTaskRunnable implements Runnable {
    public final int type;
    public final Object target;

    /**
     * type 0 expects a StyledPlayerControlView and rearranges its bar; any other value expects a FirebaseMessaging.
     */
    public SwitchTaskRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }
    public final void run() {

        switch (type) {
            case 0:
                StyledPlayerControlView controlView = (StyledPlayerControlView) target;

                // Both the basic and the extra controls rows are needed; without either the pass does nothing.
                if (((ViewGroup) controlView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_basic_controls)) == null || ((ViewGroup) controlView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_extra_controls)) == null) {
                    return;
                }

                int availableWidth = controlView.getWidth() - controlView.getPaddingLeft() - controlView.getPaddingRight();

                // Move every overflow item but the last back to the start of the main row
                while (((ViewGroup) controlView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_extra_controls)).getChildCount() > 1) {
                    // Index count - 2 keeps the last child of the extra row at its end. Moving to index 0 of
                    // the basic row keeps order: extra [x,y,z] moves y, then x, so basic starts [x,y]
                    // and extra keeps [z].
                    int index = ((ViewGroup) controlView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_extra_controls)).getChildCount() - 2;
                    View child = ((ViewGroup) controlView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_extra_controls)).getChildAt(index);
                    ((ViewGroup) controlView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_extra_controls)).removeViewAt(index);
                    ((ViewGroup) controlView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_basic_controls)).addView(child, 0);
                }

                if (controlView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_overflow_show) != null) {
                    controlView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_overflow_show).setVisibility(View.GONE);
                }

                // The sum starts with the time view and adds every child of the basic row but the last;
                // the overflow show button is hidden at this point, so it is not counted.
                int totalWidth = ControlsLayoutRunnable.widthWithMargins(controlView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_time));
                int itemCount = ((ViewGroup) controlView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_basic_controls)).getChildCount() - 1;

                for (int index = 0; index < itemCount; ++index) {
                    totalWidth += ControlsLayoutRunnable.widthWithMargins(((ViewGroup) controlView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_basic_controls)).getChildAt(index));
                }

                if (totalWidth > availableWidth) {
                    // Not all items fit: move items into the overflow until the rest fits
                    if (controlView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_overflow_show) != null) {
                        controlView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_overflow_show).setVisibility(View.VISIBLE);
                        // The show button's width is added once it is shown, so the remaining row must
                        // also fit it.
                        totalWidth += ControlsLayoutRunnable.widthWithMargins(controlView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_overflow_show));
                    }

                    ArrayList overflow = new ArrayList();
                    // Children are taken from the start of the basic row until the rest fits; if it never
                    // fits, every counted item is taken and the last child stays.
                    for (int index = 0; index < itemCount; ++index) {
                        View child = ((ViewGroup) controlView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_basic_controls)).getChildAt(index);
                        totalWidth -= ControlsLayoutRunnable.widthWithMargins(child);
                        overflow.add(child);
                        if (totalWidth <= availableWidth) {
                            break;
                        }
                    }

                    if (!overflow.isEmpty()) {
                        // The taken items are the first overflow.size() children of the basic row, so
                        // they go as one block. Each is inserted before the extra row's last child,
                        // keeping their order.
                        ((ViewGroup) controlView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_basic_controls)).removeViews(0, overflow.size());

                        for (int index = 0; index < overflow.size(); ++index) {
                            int position = ((ViewGroup) controlView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_extra_controls)).getChildCount() - 1;
                            ((ViewGroup) controlView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_extra_controls)).addView((View) overflow.get(index), position);
                        }
                    }
                    return;
                }

                // Reached only when everything fits: an open overflow is closed through its hide
                // button.
                if (controlView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_extra_controls_scroll_view) != null && controlView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_extra_controls_scroll_view).getVisibility() == View.VISIBLE) {
                    controlView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_overflow_hide).performClick();
                }
                return;
            default:
                Context context = ((FirebaseMessaging) target).getContext();

                // Falls back to the given context when it has no application context.
                Context applicationContext = context.getApplicationContext();
                if (applicationContext == null) {
                    applicationContext = context;
                }

                SharedPreferences sharedPreferences =
                  applicationContext.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
                // Setup runs only while proxy_notification_initialized is missing or false in the
                // com.google.firebase.messaging preferences.
                if (!sharedPreferences.getBoolean("proxy_notification_initialized", false)) {
                    // Runnable::run executes each task directly on the calling thread.
                    Executor executor = Runnable::run;
                    boolean isNotificationDelegationEnabled;
                    try {
                        Context delegateApplicationContext = context.getApplicationContext();
                        PackageManager packageManager = delegateApplicationContext.getPackageManager();
                        ApplicationInfo applicationInfo;
                        // Delegation defaults to true when the metadata or its key is missing, or
                        // when the package lookup fails.
                        if (packageManager != null && (applicationInfo =
                            packageManager.getApplicationInfo(delegateApplicationContext.getPackageName(), PackageManager.GET_META_DATA))
                            != null
                            && applicationInfo.metaData != null
                            && applicationInfo.metaData.containsKey("firebase_messaging_notification_delegation_enabled")) {
                            isNotificationDelegationEnabled =
                                applicationInfo.metaData.getBoolean("firebase_messaging_notification_delegation_enabled");
                        } else {
                            isNotificationDelegationEnabled = true;
                        }
                    } catch (
                        PackageManager.NameNotFoundException e) {
                        isNotificationDelegationEnabled = true;
                    }

                    ProxyNotificationSetup.initialize(executor, context, isNotificationDelegationEnabled);
                }
        }
    }
}
