package sync

import api.OrderApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Runs the order sync in its own child scope, so this call returns only
 * after all of the work started inside it has finished.
 */
internal suspend fun CoroutineScope.syncOrders(api: OrderApi, cache: OrderCache) {
    // A failure in any child cancels the rest and is rethrown here.
    coroutineScope { syncOrdersInScope(api, cache) }
}
