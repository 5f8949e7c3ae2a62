/*
 * Receipt polling on the status store simply runs pollShopOrders.
 */
package app.orders.sync

internal suspend fun OrderStatusStore.pollReceipts() {
    pollShopOrders()
}
