package app.net;

import timeout.AsyncTimer;

public final class CallTimeout extends AsyncTimer {
    public final RealCall call;

    public CallTimeout(RealCall call) {
        this.call = call;
    }

    /**
     * When the timer expires, the call it was built for is cancelled.
     */
    @Override
    public final void timedOut() {
        this.call.cancel();
    }
}
