package app.orders.sync

import app.cart.state.PendingApproval
import app.cart.state.Pin
import app.cart.state.SignedIn
import app.error.AccountPendingException

internal suspend fun fetchFailJob(states: CheckoutStore, pin: Pin, amountMinor: String) {
    val phone = pin.phone
    try {
        states.gateway.verifyOtp(phone, amountMinor)
        states.setState(SignedIn)
    } catch (error: AccountPendingException) {
        states.setState(PendingApproval(phone))
        return
    }
}
