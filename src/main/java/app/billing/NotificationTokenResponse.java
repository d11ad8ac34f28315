/*
 * Callback for a token-sending request. On success, it asks the service's notifications controller
 * to enable notifications if needed, and logs that follow-up request's outcome through a
 * LoggingResponse. On error, it only logs the message.
 */
package app.billing;

import android.util.Log;

import it.qualebex.qualebex.service.PushNotificationsSendingTokenService;
import it.qualebex.network.CoreController;

public final class NotificationTokenResponse implements CoreController.ParsedResponse {
    public final PushNotificationsSendingTokenService service;

    public NotificationTokenResponse(PushNotificationsSendingTokenService service) {
        this.service = service;
    }

    @Override
    public final void onSuccess(Object result) {
        onSuccess((Void) result);
    }

    public void onSuccess(Void response) {
        this.service.notificationsController.enableNotificationsIfNeeded(new LoggingResponse());
    }

    @Override
    public void onError(String message) {
        Log.e(NotificationTokenResponse.class.getSimpleName(), message);
    }
}
