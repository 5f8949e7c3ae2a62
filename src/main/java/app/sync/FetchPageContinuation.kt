package app.sync

import kotlinx.coroutines.CoroutineScope

/** Coroutine body that requests a sync and fetches a page for the current shop. */
internal class FetchPageContinuation(
    private val owner: SyncFlowOwner,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.requestSync()
        // Without a current shop, a sync is still requested but no page is fetched.
        val shop = owner.session.currentShop() ?: return
        // A failed fetch is ignored.
        scope.runCatching { owner.history.fetchPage(shop.id, 50) }
    }
}
