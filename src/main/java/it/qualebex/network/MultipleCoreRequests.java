/*
 * Counts the answers of a group of CtrlRequest objects. start gives each request a done hook that
 * leads to finish, then starts them all. finish decrements the pending count and records any
 * failure. The listener is called from inside the last answer's callback, with true only if none
 * failed.
 */
package it.qualebex.network;

/**
 * Runs several controller requests at once and reports when all of them have answered.
 */
public class MultipleCoreRequests
{
    /** Told once, when every request has answered; true when all of them succeeded. */
    public interface MultipleCoreRequestsResponse
    {
        void onAllFinished(boolean success);
    }

    /**
     * One request of the group. A controller makes one as
     * {@code new CtrlRequest<T>() { public void start() { ctrl.getSomething(this); } }}: start()
     * sends the request with this object as its ParsedResponse; the answer stays readable through
     * {@link #getResult()} (null until a success) and {@link #isSuccess()}.
     */
    public abstract static class CtrlRequest<T> implements CoreController.ParsedResponse<T>
    {
        private T result;
        private String error;
        private boolean success;
        /**
         * Set by MultipleCoreRequests.start and cleared after the first answer, so a request used
         * on its own only stores its answer.
         */
        private CoreController.ParsedResponse<Object> done;

        /** Sends the request; its answer must reach this object's onSuccess or onError. */
        public abstract void start();

        public T getResult() { return result; }

        public String getError() { return error; }

        public boolean isSuccess() { return success; }

        @Override
        public void onSuccess(T result)
        {
            this.result = result;
            this.success = true;
            // The result is stored before the hook runs, so the group can already read it through
            // getResult.
            if (done != null) done.onSuccess(result);
        }

        @Override
        public void onError(String message)
        {
            this.error = message;
            this.success = false;
            if (done != null) done.onError(message);
        }
    }

    private final CtrlRequest[] requests;
    private int pending;
    private boolean failed;

    public MultipleCoreRequests(CtrlRequest... requests)
    {
        this.requests = requests;
    }

    /**
     * Starts every request; listener.onAllFinished(allSucceeded) once they have all answered.
     */
    public void start(MultipleCoreRequestsResponse listener)
    {
        pending = requests.length;
        failed = false;
        // An empty group reports success at once, since no answer would ever reach finish.
        if (pending == 0) {
            listener.onAllFinished(true);
            return;
        }
        for (CtrlRequest request : requests) {
            request.done = new CoreController.ParsedResponse<Object>() {
                @Override
                public void onSuccess(Object result) { finish(request, true, listener); }

                @Override
                public void onError(String message) { finish(request, false, listener); }
            };
        }
        // Every hook is in place before the first start, so an answer given during start is
        // already counted.
        for (CtrlRequest request : requests) request.start();
    }

    private void finish(CtrlRequest request, boolean success, MultipleCoreRequestsResponse listener)
    {
        // Clearing the hook means a request that answers twice is counted once. With 3 requests
        // and one error, pending goes 3, 2, 1, 0 and the listener gets false.
        request.done = null;
        failed |= !success;
        if (--pending == 0) listener.onAllFinished(!failed);
    }
}
