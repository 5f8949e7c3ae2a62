package app.socket;

/**
 * Immutable pair of a timeout and a deadline in nanoseconds; the third constructor argument is not
 * stored.
 */
public final class TimeoutRange {
    public final long deadlineNanos;
    public final long timeoutNanos;

    public TimeoutRange(long timeoutNanos, long deadlineNanos, int i) {
        this.timeoutNanos = timeoutNanos;
        this.deadlineNanos = deadlineNanos;
    }

}
