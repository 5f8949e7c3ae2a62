package app.ui.screens

import app.api.dto.CreateOrderBody
import app.data.OutboxStates
import app.orders.OrderTransaction
import app.orders.sync.OrderStatusStore
import app.outbox.OutboxState
import app.ui.MutableState

// Acts on the outbox order with `clientKey`, then refreshes `repository` and
// clears `state`.
internal class OutboxRetryAction(
    private val kind: Int,
    private val repository: OrderStatusStore,
    private val clientKey: String,
    private val state: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Puts the BLOCKED row back to PENDING with its attempt count,
            // next attempt time and last error cleared.
            0 -> {
                val ordersRepository = repository.ordersRepository
                val currentTimeMillis = System.currentTimeMillis()
                // retryBlocked is given the current time in epoch milliseconds along with the
                // client key.
                ordersRepository.database.outboxQueries.retryBlocked(currentTimeMillis, clientKey)
                repository.refresh()
                state.value = null
            }
            // Unless the stored row is already SENT, runs the repository's
            // transaction with the row and its decoded payload (null when the
            // payload can't be parsed).
            else -> {
                val ordersRepository = repository.ordersRepository
                val database = ordersRepository.database
                // When no row has this key, nothing is run, but the refresh and the state reset
                // still follow.
                val row = database.outboxQueries.selectByClientKey(clientKey).executeAsOneOrNull()
                if (row != null) {
                    // A row already SENT is left untouched.
                    if (OutboxStates.parse(row.state) != OutboxState.SENT) {
                        val body = try {
                            ordersRepository.json.decode(row.payloadJson, CreateOrderBody.serializer())
                        } catch (e: IllegalArgumentException) {
                            null
                        }
                        database.transaction(body = OrderTransaction(ordersRepository, clientKey, body, row, 0))
                    }
                }
                // This runs whether or not a row was found or the transaction ran.
                repository.refresh()
                state.value = null
            }
        }
    }
}
