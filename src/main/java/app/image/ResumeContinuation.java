/*
 * Stores the value that a suspended ContinuationHelper.awaitResult call resumes with. It then sets
 * the top bit of label while keeping the lower bits, and calls awaitResult again with itself as
 * the continuation.
 */
package app.image;

import util.ContinuationHelper;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public ResumeContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return ContinuationHelper.awaitResult(null, null, this);
    }
}
