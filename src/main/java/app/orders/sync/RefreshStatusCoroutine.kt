/*
 * Checks the account status for a PendingApproval phone and passes the response to handleResult
 * once it has left PENDING. This happens only if navigation still shows that same screen. AppError
 * is ignored.
 */
package app.orders.sync

import app.cart.state.PendingApproval
import app.error.AppError
import app.model.AccountStatus

internal suspend fun CheckoutStore.refreshStatus(expected: PendingApproval) {
    val response = try {
        gateway.fetchAccountStatus(expected.phone)
    } catch (_: AppError) {
        return
    }
    val nav = state.value.navigation.destination
    if (nav != expected || response.status == AccountStatus.PENDING) return
    CheckoutStore.handleResult(this, response)
}
