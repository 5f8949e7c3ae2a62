/*
 * Sends the sign-up details and, only after that call returns, moves the phone to PendingApproval,
 * which starts the approval status watch.
 */
package app.orders.sync

import app.cart.state.PendingApproval
import app.cart.state.SignUpState

internal suspend fun submitSignUp(
    states: CheckoutStore,
    signUp: SignUpState,
    name: String,
    shopName: String,
    zoneId: String,
    pin: String,
) {
    states.gateway.submitShopDetails(
        signUp.phone,
        name,
        shopName,
        zoneId,
        pin,
    )
    states.setState(PendingApproval(signUp.phone))
}
