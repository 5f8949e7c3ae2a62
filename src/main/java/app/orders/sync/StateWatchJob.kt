/*
 * Polls while the pending screen is shown, launching refreshStatus in the store's scope rather
 * than the watch scope. Cancelling the watch therefore leaves an already started refresh running.
 */
package app.orders.sync

import app.cart.state.PendingApproval
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

// Re-checks the approval status every ten seconds while the pending screen is shown.
internal suspend fun stateWatchJob(coroutineScope: CoroutineScope, states: CheckoutStore) {
    if (!coroutineScope.isActive) return
    delay(10_000L)
    while (true) {
        val value = states.state.value
        val current = value.navigation.destination as? PendingApproval
        // No refresh is started while another action keeps the state busy.
        if (current != null && !value.isBusy) {
            states.scope.launch { states.refreshStatus(current) }
        }
        if (!coroutineScope.isActive) return
        delay(10_000L)
    }
}
