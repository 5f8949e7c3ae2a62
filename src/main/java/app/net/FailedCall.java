/*
 * Stands for a call that has already failed. cachedResponse and response both return the one
 * CallResult built from the cause, and isCanceled is always false. cancel, exchange and retry
 * throw IllegalStateException.
 */
package app.net;

public final class FailedCall implements CallHandle {
    public final CallResult failureResponse;

    public FailedCall(Throwable cause) {
        this.failureResponse = new CallResult(this, cause, 2);
    }

    @Override
    public final CallResult cachedResponse() {
        return this.failureResponse;
    }

    @Override
    public final void cancel() {
        throw new IllegalStateException("unexpected cancel");
    }

    @Override
    public final Exchange exchange() {
        throw new IllegalStateException("unexpected call");
    }

    @Override
    public final boolean isCanceled() {
        return false;
    }

    @Override
    public final CallHandle retry() {
        throw new IllegalStateException("unexpected retry");
    }

    @Override
    public final CallResult response() {
        return this.failureResponse;
    }
}
