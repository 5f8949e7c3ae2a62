package app.orders.sync

import app.cart.state.SignedIn

internal suspend fun submitJob(
    states: CheckoutStore,
    shopDetails: String,
    registrationNumber: String,
    ownerDetails: String,
    result: String,
) {
    // The state moves to SignedIn only if signIn returns without throwing.
    states.gateway.signIn(shopDetails, registrationNumber, ownerDetails, result)
    states.setState(SignedIn)
}
