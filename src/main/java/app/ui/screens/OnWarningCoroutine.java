/*
 * Coroutine body that runs onCompleted when the upload state holds CompletedAction. Each launch
 * passes through invoke, which makes a new instance with create and calls invokeSuspend. That body
 * checks uploadState once and returns without suspending. Every other state, null included, leaves
 * the callback uncalled.
 */
package app.ui.screens;

import androidx.compose.runtime.MutableState;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.Unit;
import Q2.a_2;

import app.cart.state.CompletedAction;
import app.cart.state.UploadState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class OnWarningCoroutine extends SuspendLambda implements Function2 {

    public final Function0 onCompleted;

    public final MutableState uploadState;

    public OnWarningCoroutine(Function0 onCompleted, MutableState uploadState, Continuation completion) {
        super(2, completion);
        this.onCompleted = onCompleted;
        this.uploadState = uploadState;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The new instance shares the same callback and state references as this one; only the
        // continuation differs.
        return new OnWarningCoroutine(this.onCompleted, this.uploadState, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((OnWarningCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        a_2.f(result);
        // The cast requires uploadState to hold only UploadState values or null; any other type
        // throws before the check.
        UploadState state = (UploadState) this.uploadState.getValue();
        if (state instanceof CompletedAction) {
            this.onCompleted.invoke();
        }
        return Unit.INSTANCE;
    }

}
