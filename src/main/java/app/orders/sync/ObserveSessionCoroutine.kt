package app.orders.sync

import app.cart.state.AuthDestination
import app.cart.state.Otp
import app.cart.state.SetPinState
import app.shared.session.SessionState

private suspend fun CheckoutStore.observeSession() = gateway.sessionManager.sessionState.collect { st ->
    when (st) {
        SessionState.InitialState -> Unit
        SessionState.SignedOutState -> {
            val s = state.value

            // Resets only when there is a destination or error to clear, so nothing is emitted
            // otherwise.
            if (s.navigation.destination != AuthDestination.NoDestination || s.errorAr != null) {
                setState(AuthDestination.NoDestination)
                state.value = state.value.copy(eligibleDurations = emptyList(), isLoadingZones = false)
            }
        }
        is SessionState.SignedIn -> {
            // return@collect skips only this emission. Collection continues.
            if (state.value.navigation.destination !is Otp) return@collect
            val restored = gateway.cachedMeUser()?.takeIf { !it.hasPin }
            // Shows SetPinState only for a cached user without a PIN; otherwise goes back to
            // sign-in.
            if (restored != null) setState(SetPinState(restored.phone)) else setState(AuthDestination.BackToSignIn)
        }
    }
}
