/*
 * Signs in with phone and PIN, moving to SignedIn on success. AccountPendingException moves to
 * PendingApproval instead, and any other exception propagates.
 */
package app.orders.sync

import app.cart.state.PendingApproval
import app.cart.state.Pin
import app.cart.state.SignedIn
import app.error.AccountPendingException

internal suspend fun signInWithPin(states: CheckoutStore, step: Pin, pin: String) {
    val phone = step.phone
    try {
        states.gateway.loginWithPin(phone, pin)
        states.setState(SignedIn)
    } catch (error: AccountPendingException) {
        states.setState(PendingApproval(phone))
        return
    }
}
