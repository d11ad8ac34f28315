/*
 * Counts consecutive failed requests and sets the earliest time the next request may go out.
 * Callers check isRequestAllowed before a request and pass its HTTP status to updateBackoff
 * afterwards. Both methods read and write the two guarded fields under the instance lock, and take
 * the time and random jitter from the Firebase installations Utils singleton.
 */
package app.sync;

import androidx.annotation.GuardedBy;

import com.google.firebase.installations.Utils;

import java.util.concurrent.TimeUnit;

/**
 * Delays further requests after failed ones.
 */
public final class RequestBackoff {

    /**
     * Delay after a failure that is neither a success nor retriable, such as 400 or 403, whatever
     * the failure count.
     */
    public static final long FALLBACK_BACKOFF_MILLIS = TimeUnit.HOURS.toMillis(24);

    /**
     * Upper bound on the exponential delay used for 429 and 5xx responses.
     */
    public static final long MAX_BACKOFF_MILLIS = TimeUnit.MINUTES.toMillis(30);

    /** Number of consecutive failed requests. */
    @GuardedBy("this")
    public int failureCount;
    /**
     * Time before which no request should be made after a failure.
     */
    @GuardedBy("this")
    public long nextRequestTimeMillis;

    public final Utils utils;

    public RequestBackoff() {
        this.utils = Utils.getInstance();
    }

    /**
     * Returns whether a request may be made now.
     *
     * @return {@code true} if there is no pending failure or its backoff time has passed,
     * {@code false} otherwise.
     */
    public synchronized boolean isRequestAllowed() {
        // With no failures recorded, the stored time is ignored, so an old nextRequestTimeMillis
        // never blocks after a success.
        return failureCount == 0 || utils.currentTimeInMillis() > nextRequestTimeMillis;
    }

    /**
     * Updates the backoff state with the result of a request.
     *
     * @param responseHttpStatusCode http response status code of the request
     */
    public final void updateBackoff(int responseHttpStatusCode) {
        // 401 and 404 count as success here, so they reset the count instead of adding a delay.
        boolean isSuccess = (responseHttpStatusCode >= 200 && responseHttpStatusCode < 300) || (
                responseHttpStatusCode == 401 || responseHttpStatusCode == 404);
        // 429 and 5xx responses get an exponential backoff, other failures the fallback delay.
        boolean isRetriableError = responseHttpStatusCode == 429 || (responseHttpStatusCode >= 500
                && responseHttpStatusCode < 600);
        synchronized (this) {
            if (isSuccess) {
                failureCount = 0;
            } else {
                failureCount++;
                // Example: a third consecutive 503 gives 2^3 = 8 plus the random delay, capped at
                // 30 minutes; a 400 waits 24 hours.
                long nextRequestDelayMillis =
                        isRetriableError
                                ? (long) Math.min(
                                Math.pow(2, failureCount)
                                        + utils.getRandomDelayForSyncPrevention(),
                                MAX_BACKOFF_MILLIS)
                                : FALLBACK_BACKOFF_MILLIS;
                nextRequestTimeMillis = utils.currentTimeInMillis() + nextRequestDelayMillis;
            }
        }
    }
}
