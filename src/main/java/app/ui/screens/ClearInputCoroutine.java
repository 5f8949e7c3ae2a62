/*
 * Coroutine body that empties a text input while a cooldown is in effect. invoke makes a fresh
 * instance with create, bound to the given continuation, and runs invokeSuspend. That body reads
 * the cooldown state once and returns without suspending.
 */
package app.ui.screens;

import androidx.compose.runtime.MutableState;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.Unit;
import Q2.a_2;

import app.cart.state.CooldownActive;
import app.cart.state.CooldownState;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ClearInputCoroutine extends SuspendLambda implements Function2 {

    public final MutableState cooldown;

    public final MutableState input;

    public ClearInputCoroutine(MutableState cooldown, MutableState input, Continuation completion) {
        super(2, completion);
        this.cooldown = cooldown;
        this.input = input;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ClearInputCoroutine(this.cooldown, this.input, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ClearInputCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        a_2.f(result);

        // The cast requires the cooldown state to hold a CooldownState or null; a null value fails
        // the instanceof test and leaves the input alone.
        CooldownState state = (CooldownState) this.cooldown.getValue();
        // Only CooldownActive clears the input; any other state leaves the input as it is.
        if (state instanceof CooldownActive) {
            this.input.setValue("");
        }
        return Unit.INSTANCE;
    }

}
