/*
 * Runs a RealCall on the current thread. It renames the thread after the redacted URL, starts the
 * call's timeout and executes the chain. It hands the response or error to the Callback at most
 * once, then tells the client's dispatcher that the call is finished and restores the thread name.
 */
package app.net;

import httpclient.CallDispatcher;

import okhttp3.Callback;

import okhttp3.Response;

import okhttp3.internal.platform.Platform;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public final class AsyncCallRunnable implements Runnable {
    public final RealCall call;
    public final Callback callback;
    public volatile AtomicInteger callsPerHost;

    public AsyncCallRunnable(RealCall call, Callback callback) {
        this.call = call;
        this.callback = callback;
        this.callsPerHost = new AtomicInteger(0);
    }

    @Override
    public final void run() {
        String name = "OkHttp " + call.originalRequest.url.redact();
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        thread.setName(name);
        try {
            call.timeout.enter();
            boolean success = false;
            try {
                Response response = call.executeChain();
                // success turns true before onResponse, so an IOException thrown by the callback
                // is only logged and never followed by onFailure.
                success = true;
                callback.onResponse(call, response);
            } catch (IOException e) {
                if (success) {
                    Platform.current.log(4, "Callback failure for " + RealCall.toLoggableString(call), e);
                } else {
                    callback.onFailure(call, e);
                }
            } catch (Throwable t) {
                // Any other Throwable cancels the call and, if no response was delivered, reaches
                // the callback as the cause of an IOException. An InterruptedException is not
                // rethrown; the thread's interrupt flag is set again instead.
                call.cancel();
                if (!success) {
                    IOException io = new IOException("canceled due to " + t);
                    io.initCause(t);
                    callback.onFailure(call, io);
                }
                if (!(t instanceof InterruptedException)) {
                    throw sneakyThrow(t);
                }
                Thread.currentThread().interrupt();
            } finally {
                // Runs on every path, including the rethrow.
                CallDispatcher.finished(call.client.dispatcher, null, this, 3);
            }
        } finally {
            thread.setName(oldName);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
