package app.orders.sync

import app.cart.state.PendingApproval
import app.cart.state.SignUpState

internal suspend fun requestJob(
    states: CheckoutStore,
    phone: SignUpState,
    shopDetails: String,
    registrationNumber: String,
    ownerDetails: String,
    amountMinor: String,
) {
    states.gateway.submitShopDetails(
        phone.phone,
        shopDetails,
        registrationNumber,
        ownerDetails,
        amountMinor,
    )
    // The pending screen and its ten-second status watch start only after submitShopDetails
    // returns.
    states.setState(PendingApproval(phone.phone))
}
