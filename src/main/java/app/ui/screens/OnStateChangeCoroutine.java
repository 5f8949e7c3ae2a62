package app.ui.screens;

import J.MutableState;

import W2.SuspendLambda;

import U2.Continuation;

import Q2.Unit;
import Q2.a_2;

import app.cart.state.SummaryPart;
import app.cart.state.SummaryReady;

import f3.Function0;
import f3.Function2;

import q3.CoroutineScope;

/**
 * Fires onReady at most once per launch. A later change to SummaryReady needs a new launch to be
 * seen.
 */
public final class OnStateChangeCoroutine extends SuspendLambda implements Function2 {

    public final Function0 onReady;

    public final MutableState summaryState;

    public OnStateChangeCoroutine(Function0 onReady, MutableState summaryState, Continuation completion) {
        super(2, completion);
        this.onReady = onReady;
        this.summaryState = summaryState;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new OnStateChangeCoroutine(this.onReady, this.summaryState, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((OnStateChangeCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        a_2.f(result);
        // The cast fails on a non-SummaryPart value. Null simply skips the callback.
        SummaryPart summaryPart = (SummaryPart) this.summaryState.getValue();
        if (summaryPart instanceof SummaryReady) {
            this.onReady.invoke();
        }
        return Unit.INSTANCE;
    }

}
