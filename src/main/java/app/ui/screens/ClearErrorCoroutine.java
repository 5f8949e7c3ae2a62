/*
 * Coroutine body that empties a text input when the auth flow holds an error. Each launch goes
 * through invoke, which builds a fresh instance bound to the given continuation with create and
 * then runs invokeSuspend. That body never suspends, so it finishes in a single step.
 */
package app.ui.screens;

import androidx.compose.runtime.MutableState;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.Unit;
import Q2.a_2;

import app.cart.state.AuthFlowState;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ClearErrorCoroutine extends SuspendLambda implements Function2 {

    public final AuthFlowState authState;

    public final MutableState input;

    public ClearErrorCoroutine(AuthFlowState authState, MutableState input, Continuation completion) {
        super(2, completion);
        this.authState = authState;
        this.input = input;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ClearErrorCoroutine(this.authState, this.input, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ClearErrorCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // a_2.f is applied to the resume result before the state is read.
        a_2.f(result);
        // The check runs once per launch, so an error that appears later is only cleared by
        // another launch.
        if (this.authState.errorAr != null) {
            this.input.setValue("");
        }
        return Unit.INSTANCE;
    }

}
