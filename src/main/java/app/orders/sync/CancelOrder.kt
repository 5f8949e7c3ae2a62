/*
 * Cancels the manager's order by its orderId and re-emits the stored copy. On an AppError it
 * reports the error, then re-syncs for retryable or fatal errors, or otherwise restores the
 * actions for the order passed in.
 */
package app.orders.sync

import app.cart.state.ActionsContent
import app.cart.state.OrderDetailView
import app.error.AppError
import app.error.FatalException
import app.error.RetryableException

internal suspend fun OrderSyncManager.cancelOrder(
    order: OrderDetailView,
) {
    try {
        ordersRepository.cancelAndStoreOrder(orderId)
        emitCurrentOrder()
    } catch (error: AppError) {
        errorHandler(error)
        if (error is RetryableException || error is FatalException) {
            syncOrder()
        } else {
            val actions = availableActions(order)
            updateState(ActionsContent(order, actions))
        }
    }
}
