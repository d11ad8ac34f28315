package app.ui.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.android.exoplayer2.ui.b_2;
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
     * type 0 expects a b_2 and rearranges its bar; any other value expects a FirebaseMessaging.
     */
    public SwitchTaskRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }
    public final void run() {

        switch (type) {
            case 0:
                b_2 hosty = (b_2) target;

                // Both f and g are needed; without either the pass does nothing.
                if (hosty.f == null || hosty.g == null) {
                    return;
                }

                int availableWidth = hosty.a.getWidth() - hosty.a.getPaddingLeft() - hosty.a.getPaddingRight();

                // Move every overflow item but the last back to the start of the main row
                while (hosty.g.getChildCount() > 1) {
                    // Index count - 2 keeps the last child of g at its end. Moving to index 0 of f
                    // keeps order: g [x,y,z] moves y, then x, so f starts [x,y] and g keeps [z].
                    int index = hosty.g.getChildCount() - 2;
                    View child = hosty.g.getChildAt(index);
                    hosty.g.removeViewAt(index);
                    hosty.f.addView(child, 0);
                }

                if (hosty.k != null) {
                    hosty.k.setVisibility(View.GONE);
                }

                // The sum starts with i and adds every child of f but the last; k is hidden at
                // this point, so it is not counted.
                int totalWidth = hosty.e(hosty.i);
                int itemCount = hosty.f.getChildCount() - 1;

                for (int index = 0; index < itemCount; ++index) {
                    totalWidth += hosty.e(hosty.f.getChildAt(index));
                }

                if (totalWidth > availableWidth) {
                    // Not all items fit: move items into the overflow until the rest fits
                    if (hosty.k != null) {
                        hosty.k.setVisibility(View.VISIBLE);
                        // k's width is added once it is shown, so the remaining row must also fit
                        // it.
                        totalWidth += hosty.e(hosty.k);
                    }

                    ArrayList overflow = new ArrayList();
                    // Children are taken from the start of f until the rest fits; if it never
                    // fits, every counted item is taken and the last child stays.
                    for (int index = 0; index < itemCount; ++index) {
                        View child = hosty.f.getChildAt(index);
                        totalWidth -= hosty.e(child);
                        overflow.add(child);
                        if (totalWidth <= availableWidth) {
                            break;
                        }
                    }

                    if (!overflow.isEmpty()) {
                        // The taken items are the first overflow.size() children of f, so they go
                        // as one block. Each is inserted before g's last child, keeping their
                        // order.
                        hosty.f.removeViews(0, overflow.size());

                        for (int index = 0; index < overflow.size(); ++index) {
                            int position = hosty.g.getChildCount() - 1;
                            hosty.g.addView((View) overflow.get(index), position);
                        }
                    }
                    return;
                }

                // Reached only when everything fits. The isStarted check keeps r from restarting
                // on every pass.
                if (hosty.h != null && hosty.h.getVisibility() == View.VISIBLE && !hosty.r.isStarted()) {
                    hosty.q.cancel();
                    hosty.r.start();
                }
                return;
            default:
                Context context = ((FirebaseMessaging) target).d;

                // Falls back to the given context when it has no application context.
                Context applicationContext = context.getApplicationContext();
                if (applicationContext == null) {
                    applicationContext = context;
                }

                SharedPreferences sharedPreferences =
                  applicationContext.getSharedPreferences("com.google.firebase.messaging", 0);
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
