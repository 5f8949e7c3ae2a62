package app.sync

import kotlinx.coroutines.CoroutineScope
import sync.syncOrders

/** Coroutine body that requests a sync and fetches a page for the current shop. */
internal class FetchPageContinuation(
    private val owner: SyncFlowOwner,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.requestSync()
        // Without a current shop, a sync is still requested but no page is fetched.
        val shop = owner.graph.shopRepository.activeShop() ?: return
        // A failed fetch is ignored.
        scope.runCatching { scope.syncOrders(owner.graph.api, owner.graph.ordersRepository) }
    }
}
