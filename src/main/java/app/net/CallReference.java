/*
 * Weakly refers to a RealCall while holding a strong callStackTrace object.
 */
package app.net;

import java.lang.ref.WeakReference;

public final class CallReference extends WeakReference {
    public final Object callStackTrace;

    public CallReference(RealCall call, Object callStackTrace) {
        super(call);
        this.callStackTrace = callStackTrace;
    }
}
