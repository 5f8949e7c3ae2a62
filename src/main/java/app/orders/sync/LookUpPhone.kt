/*
 * Fetches the phone's account status and hands it to handleResult for routing.
 */
package app.orders.sync

internal suspend fun lookUpPhone(states: CheckoutStore, phone: String) {
    CheckoutStore.handleResult(states, states.gateway.fetchAccountStatus(phone))
}
