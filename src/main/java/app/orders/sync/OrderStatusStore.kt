/*
 * Publishes a shop's order state from local storage. On creation it subscribes to the outbox and
 * order-summary queries, publishes once, starts a refresh and starts a polling loop.
 * refreshPending is shared by the init block, the poll and refresh. The first two start a refresh
 * only when none is flagged, and publishState reads the flag to mark a sync in progress. refresh
 * syncs through the api; on an AppError it publishes an offline or error state that still carries
 * the stored orders.
 */
package app.orders.sync

import app.cart.state.ContentEmpty
import app.cart.state.ContentState
import app.cart.state.OfflineState
import app.cart.state.SyncErrorState
import app.cart.state.SyncState
import app.error.AppError
import app.error.ServerException
import app.orders.OrderRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.api.SharedApi
import sync.syncOrders
import app.cash.sqldelight.Query
import kotlinx.coroutines.job
import kotlin.coroutines.CoroutineContext

// Publishes the shop's order state; syncs orders on start and whenever active orders exist.
class OrderStatusStore(
    private val shopId: String,
    internal val ordersRepository: app.orders.OrderRepository,
    private val api: SharedApi,
    parentContext: CoroutineContext
) : BaseStore<SyncState>(parentContext, ContentEmpty) {

    /**
     * Set before a refresh starts, and cleared when refresh succeeds or fails with an AppError.
     */
    internal var refreshPending = false

    init {
        // An order the outbox sends, or a sync elsewhere, shows here as it is stored.
        val ordersChanged = Query.Listener { scope.launch { publishState() } }
        val stored = listOf(
            ordersRepository.database.outboxQueries.selectVisibleForShop(shopId),
            ordersRepository.database.ordersQueries.selectSummariesForShop(shopId, 50),
        )
        stored.forEach { it.addListener(ordersChanged) }
        // The listeners are removed once the store's scope job completes, so the queries stop
        // launching into a finished scope.
        scope.coroutineContext.job.invokeOnCompletion { stored.forEach { it.removeListener(ordersChanged) } }
        publishState()
        if (!refreshPending) {
            refreshPending = true
            // Republishes so that the state shows the refresh as pending before it starts.
            publishState()
            scope.launch { refresh() }
        }
        scope.launch { pollShopOrders() }
    }

    // Every minute, refreshes when the shop has active orders and no refresh is running.
    internal suspend fun pollShopOrders() {
        while (true) {
            delay(60_000)
            // Reads the active order ids from the database again on every pass.
            val hasActive = ordersRepository.database.ordersQueries
                .selectActiveIdsForShop(shopId).executeAsList().isNotEmpty()


            if (hasActive && !refreshPending) {
                refreshPending = true
                publishState()
                // Called inline, so the next delay starts only after this refresh has finished.
                refresh()
            }
        }
    }

    suspend fun refresh() {
        try {
            scope.syncOrders(api, ordersRepository)
            refreshPending = false
            publishState()
        } catch (e: AppError) {
            refreshPending = false
            // On failure the stored orders are still shown: a ServerException becomes an offline
            // state, and any other AppError becomes an error state carrying that error.
            val summaries = ordersRepository.recentShopOrders(shopId)
            val localOrders = ordersRepository.localShopOrders(shopId)
            updateState(
                if (e is ServerException) OfflineState(
                    ArrayList(localOrders),
                    ArrayList(summaries)
                )
                else SyncErrorState(
                    e,
                    ArrayList(localOrders),
                    ArrayList(summaries)
                )
            )
        }
    }

    /**
     * The state is empty only when nothing is stored and no refresh is pending; otherwise it holds
     * copies of both lists plus the pending flag.
     */
    fun publishState() {
        val summaries = ordersRepository.recentShopOrders(shopId)
        val localOrders = ordersRepository.localShopOrders(shopId)
        updateState(
            if (summaries.isEmpty() && localOrders.isEmpty() && !refreshPending) ContentEmpty
            else ContentState(
                ArrayList(localOrders),
                ArrayList(summaries),
                refreshPending
            )
        )
    }
}
