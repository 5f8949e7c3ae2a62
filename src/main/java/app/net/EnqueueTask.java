/*
 * A cancelable deferred task that reads a call's cached response once and posts it to the
 * dispatcher.
 */
package app.net;

import app.deferred.DeferredTask;

public final class EnqueueTask extends DeferredTask {
    public final CallHandle call;
    public final Dispatcher queue;

    public EnqueueTask(String taskName, CallHandle call, Dispatcher queue) {
        super(taskName, true);
        this.call = call;
        this.queue = queue;
    }

    @Override
    public final long runOnce() {
        try {
            CallResult response;
            try {
                response = call.cachedResponse();
            } catch (Throwable cause) {
                // A thrown error becomes a failure CallResult with code 2, the same as FailedCall
                // builds, so a result is still posted.
                response = new CallResult(call, cause, 2);
            }
            // A result for a call that is no longer in runningCalls is dropped.
            if (queue.runningCalls.contains(call)) {
                queue.responses.put(response);
            }
            return -1L;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
