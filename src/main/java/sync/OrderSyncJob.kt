package sync

import app.api.SharedApi
import app.orders.OrderRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Runs the order sync in its own child scope, so this call returns only
 * after all of the work started inside it has finished.
 */
internal suspend fun CoroutineScope.syncOrders(api: SharedApi, cache: OrderRepository) {
    // A failure in any child cancels the rest and is rethrown here.
    coroutineScope { syncOrdersInScope(api, cache) }
}
