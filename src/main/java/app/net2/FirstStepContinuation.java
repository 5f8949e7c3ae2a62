package app.net2;

import coroutines.ContinuationFrame;

import streams.StreamHandle;

/**
 * Suspension frame for StepRunner.firstStep. It keeps the resumed value, a state label, the owner
 * and saved locals across suspension, and re-enters firstStep when resumed.
 */
public final class FirstStepContinuation extends ContinuationFrame {
    public Object result;
    public int label;
    public final StepRunner owner;
    public StepRunner sourceFlow;
    public StreamHandle mutex;

    public FirstStepContinuation(StepRunner runner, ContinuationFrame continuation) {
        super(continuation);
        this.owner = runner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit of label is set before re-entering firstStep with this frame, and the other
        // argument is passed as null.
        this.label |= Integer.MIN_VALUE;
        return StepRunner.firstStep(owner, null, this);
    }
}
