package messaging;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Stand-in for Firebase Messaging's proxy-notification set-up (not served by Maven Central). The
 * real one hands the app's notifications to Google Play services when delegation is enabled;
 * there is no Play services here, so it records the choice and marks the set-up as done in the
 * preferences "com.google.firebase.messaging" (keys proxy_notification_initialized and
 * proxy_notification_delegation).
 */
public final class ProxyNotificationSetup {
    private ProxyNotificationSetup() {
    }

    public static void initialize(Executor executor, Context context, boolean delegationEnabled) {
        executor.execute(() -> context.getApplicationContext()
                .getSharedPreferences("com.google.firebase.messaging", 0).edit()
                .putBoolean("proxy_notification_delegation", delegationEnabled)
                .putBoolean("proxy_notification_initialized", true)
                .apply());
    }
}
