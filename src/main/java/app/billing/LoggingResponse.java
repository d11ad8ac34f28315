/*
 * Callback that only logs a request's outcome: success writes a debug line, and an error writes
 * its message at error level.
 */
package app.billing;

import android.util.Log;

import it.qualebex.network.CoreController;

public final class LoggingResponse implements CoreController.ParsedResponse {
    @Override
    public final void onSuccess(Object result) {
        // Any non-null result throws ClassCastException at this cast.
        onSuccess((Void) result);
    }

    public void onSuccess(Void response) {
        Log.d(LoggingResponse.class.getSimpleName(), "success");
    }

    @Override
    public void onError(String message) {
        Log.e(LoggingResponse.class.getSimpleName(), message);
    }
}
