/*
 * Keeps one order's sheet state in step with the repository: creation emits the stored copy, then
 * launches one sync and a status poll in the store's scope. Each success path re-reads the order
 * from the repository and pairs it with the actions its status and payments permit, while sync
 * failures become server-error, not-found, actions or error states.
 */
package app.orders.sync

import app.cart.state.ActionsContent
import app.cart.state.ErrorState
import app.cart.state.IdleState
import app.cart.state.NotFoundState
import app.cart.state.OrderDetailView
import app.cart.state.OrderSheetState
import app.cart.state.ServerErrorState
import app.error.AppError
import app.error.SessionInvalidException
import app.error.MissingOrderException
import app.error.ServerException
import app.orders.OrderRepository
import app.actions.OrderAction
import app.model.OrderStatus
import app.model.StatusSets
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OrderSyncManager(
    internal val orderId: String,
    internal val ordersRepository: OrderRepository,
    internal val errorHandler: (AppError) -> Unit,
    parentContext: CoroutineContext,
) : BaseStore<OrderSheetState>(parentContext, IdleState) {

    /**
     * The stored copy is emitted synchronously before any network call; if the repository has
     * none, the state stays IdleState until a sync finishes.
     */
    init {
        emitCurrentOrder()
        scope.launch { syncOrder() }
        scope.launch { pollStatus() }
    }

    /**
     * Runs until the scope is cancelled; a round whose state is not ActionsContent, such as an
     * error or not-found state, skips the sync.
     */
    private suspend fun pollStatus() {
        delay(20_000L)
        while (true) {
            // Re-sync every 20 seconds while the shown order is not in a terminal status
            (state.value as? ActionsContent)?.order?.status?.let { status ->
                if (status !in OrderStatus.terminalStatuses) {
                    syncOrder()
                }
            }
            delay(20_000L)
        }
    }

    internal fun availableActions(
        order: OrderDetailView
    ): List<OrderAction> = buildList(10) {
        val statuses = order.payments.map { it.status }
        val status = order.status

        // Cancel: allowed for paid orders without an error payment and for the other listed statuses
        val hasErrorPayment = statuses.any { it in StatusSets.errorStatuses }
        // AWAITING_TRANSFER yields [CANCEL, UPLOAD_TRANSFER]; PAID with no payments also allows
        // cancel, since any over an empty list is false.
        val canCancel = when (status) {
            OrderStatus.AWAITING_TRANSFER,
            OrderStatus.EXPIRED_UNPAID,
            OrderStatus.EXPIRED_PAYMENT_OVERDUE -> true

            OrderStatus.PAID -> !hasErrorPayment

            else -> false
        }
        if (canCancel) {
            add(OrderAction.CANCEL)
        }

        if (status == OrderStatus.AWAITING_TRANSFER) {
            add(OrderAction.UPLOAD_TRANSFER)
        }
    }

    internal fun emitCurrentOrder() {
        ordersRepository.findOrder(orderId)?.let { order ->
            updateState(ActionsContent(order, availableActions(order)))
        }
    }

    internal suspend fun syncOrder() {
        try {
            ordersRepository.refreshAndStoreOrder(orderId)
            emitCurrentOrder()
        } catch (error: AppError) {
            // A session the server ended is the root's to tell (the session-expired dialog).
            if (error is SessionInvalidException) errorHandler(error)
            val order = ordersRepository.findOrder(orderId)

            // Branch order matters: a ServerException wins even with no stored order, giving
            // ServerErrorState(null), while MissingOrderException with a stored order shows that
            // order's actions.
            val newState = when {
                error is ServerException -> ServerErrorState(order)
                error is MissingOrderException && order == null -> NotFoundState
                order != null -> ActionsContent(order, availableActions(order))
                else -> ErrorState(error)
            }
            updateState(newState)
        }
    }
}
