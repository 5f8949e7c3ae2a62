package app.orders.sync

import app.cart.state.SignedIn

internal suspend fun redeemInviteAndSignIn(
    states: CheckoutStore,
    inviteCode: String,
    phone: String,
    name: String,
    pin: String,
) {
    // The state moves to SignedIn only if redeemInvite returns without throwing.
    states.gateway.redeemInvite(inviteCode, phone, name, pin)
    states.setState(SignedIn)
}
