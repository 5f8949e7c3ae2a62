package app.net2;

import coroutines.ContinuationFrame;

/**
 * Suspension frame for StepRunner.secondStep. It holds the resumed value, a state label, the owner
 * and three saved locals, and re-enters secondStep when resumed.
 */
public final class SecondStepContinuation extends ContinuationFrame {
    public Object result;
    public int label;
    public final StepRunner owner;
    public Object first;
    public Object second;
    public Object third;

    public SecondStepContinuation(StepRunner runner, ContinuationFrame continuation) {
        super(continuation);
        this.owner = runner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit of label is set before re-entering secondStep with this frame, and the three
        // other arguments are passed as null.
        this.label |= Integer.MIN_VALUE;
        return StepRunner.secondStep(this.owner, null, null, null, this);
    }

}
