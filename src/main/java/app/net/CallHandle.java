/*
 * The operations one call offers: its exchange, cancel state, responses and retry.
 */
package app.net;

public interface CallHandle {
    Exchange exchange();

    void cancel();

    boolean isCanceled();

    CallResult cachedResponse();

    CallHandle retry();

    CallResult response();
}
