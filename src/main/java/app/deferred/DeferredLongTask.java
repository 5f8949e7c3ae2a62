package app.deferred;

import kotlin.jvm.functions.Function0;

/**
 * A deferred task running a Function0; which constructor is used fixes mode, and so how runOnce
 * treats the block's result.
 */
public final class DeferredLongTask extends DeferredTask {
    public final int mode;
    public final Function0 source;

    public DeferredLongTask(String taskName, boolean cancelable, Function0 run) {
        super(taskName, cancelable);
        this.mode = 0;
        this.source = run;
    }

    /**
     * Always cancelable. The block must return a Number, or runOnce throws a ClassCastException.
     */
    public DeferredLongTask(String taskName, Function0 run) {
        super(taskName, true);
        this.mode = 1;
        this.source = run;
    }

    // Mode 0 runs the block once and stops; mode 1 returns the block's result.
    @Override
    public final long runOnce() {
        switch (this.mode) {
            case 0:
                this.source.invoke();
                return -1L;
            default:
                return ((Number) this.source.invoke()).longValue();
        }
    }
}
