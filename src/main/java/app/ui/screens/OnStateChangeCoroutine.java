/*
 * Coroutine body that fires onReady when the summary state holds SummaryReady. invoke builds a
 * fresh instance through create and runs invokeSuspend. That body reads summaryState a single time
 * and never suspends. Any other state, null included, does nothing, so a later change needs
 * another launch.
 */
package app.ui.screens;

import androidx.compose.runtime.MutableState;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.Unit;
import Q2.a_2;

import app.cart.state.SummaryPart;
import app.cart.state.SummaryReady;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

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
        // create copies the two captured references, so every launch shares the same callback and
        // the same state object.
        return new OnStateChangeCoroutine(this.onReady, this.summaryState, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((OnStateChangeCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        a_2.f(result);
        // The cast requires summaryState to hold only SummaryPart values or null; any other type
        // throws here.
        SummaryPart summaryPart = (SummaryPart) this.summaryState.getValue();
        if (summaryPart instanceof SummaryReady) {
            this.onReady.invoke();
        }
        return Unit.INSTANCE;
    }

}
