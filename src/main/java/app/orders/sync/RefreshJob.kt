package app.orders.sync

import app.cart.state.SignedIn

internal suspend fun refreshJob(states: CheckoutStore, shopId: String) {
    // SignedIn is set only after completeProfile returns without throwing.
    states.gateway.completeProfile(shopId)
    states.setState(SignedIn)
}
