package app.orders.sync

import app.cart.state.SignedIn

internal suspend fun savePin(states: CheckoutStore, pin: String) {
    // SignedIn is set only after setPin returns without throwing.
    states.gateway.setPin(pin)
    states.setState(SignedIn)
}
