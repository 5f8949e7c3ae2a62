/*
 * Follows session manager states and keeps checkout navigation in step: a sign-out resets the
 * store to Idle and clears zones, and a sign-in finishes the Otp step.
 */
package app.orders.sync

import app.cart.state.Idle
import app.cart.state.Otp
import app.cart.state.SetPinState
import app.cart.state.SignedIn
import session.InitialState
import session.SignedOutState

/**
 * Declared Nothing because collect here never returns normally, so the calling coroutine ends only
 * by cancellation or an exception.
 */
internal suspend fun CheckoutStore.observeSession(): Nothing = gateway.sessionManager.state.collect { st ->
    when (st) {
        InitialState -> Unit
        SignedOutState -> {
            val s = state.value

            // Resets only when a screen or error is shown, so repeated sign-out emissions on an
            // Idle store with no error change nothing.
            if (s.navigation.destination != Idle || s.errorAr != null) {
                setState(Idle)
                state.value = state.value.copy(zones = emptyList(), isLoadingZones = false)
            }
        }
        is session.SignedIn -> {
            // Sign-ins seen outside the Otp step are ignored, so navigation elsewhere is never
            // moved by this collector.
            if (state.value.navigation.destination !is Otp) return@collect
            val restored = gateway.cachedMeUser()?.takeIf { !it.hasPin }
            // Shows SetPinState only for a cached user without a PIN; otherwise the sign-in is
            // done.
            if (restored != null) setState(SetPinState(restored.phone)) else setState(SignedIn)
        }
    }
}
