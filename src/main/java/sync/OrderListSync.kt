package sync

import app.api.SharedApi
import app.orders.OrderRepository
import app.orders.cacheOrderSummaries

/** The orders list shows at most this many of a shop's orders, so no more are fetched. */
private const val ORDER_LIST_LIMIT = 50

/** GET /orders: the newest orders of the user's shops go into the order_summary cache. */
internal suspend fun syncOrdersInScope(api: SharedApi, cache: OrderRepository) {
    val page = api.listOrders(ORDER_LIST_LIMIT)
    cache.cacheOrderSummaries(page.items, System.currentTimeMillis())
}
