/*
 * An okio AsyncTimeout that cancels its RealCall from timedOut when the timeout fires.
 */
package app.net;

import okio.AsyncTimeout;

public final class CallTimeout extends AsyncTimeout {
    public final RealCall call;

    public CallTimeout(RealCall call) {
        this.call = call;
    }

    @Override
    public final void timedOut() {
        this.call.cancel();
    }
}
