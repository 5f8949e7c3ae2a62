package app.ui.screens

import app.api.dto.CreateOrderBody
import app.orders.discardOutboxOrder
import app.orders.sync.OrderStatusStore
import app.model.OutboxState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.launch

// Acts on the outbox order with `clientKey`, then refreshes `store` and
// clears `state`.
internal class OutboxRetryAction(
    private val kind: Int,
    private val store: OrderStatusStore,
    private val clientKey: String,
    private val state: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Puts the BLOCKED row back to PENDING with its attempt count,
            // next attempt time and last error cleared.
            0 -> {
                val ordersRepository = store.ordersRepository
                // retryBlocked is given the current time in epoch milliseconds along with the
                // client key.
                ordersRepository.database.outboxQueries.retryBlocked(System.currentTimeMillis(), clientKey)
                store.scope.launch { store.refresh() }
                state.value = null
            }
            // Unless the stored row is already SENT, runs the repository's
            // transaction with the row and its decoded payload (null when the
            // payload can't be parsed).
            else -> {
                val ordersRepository = store.ordersRepository
                val database = ordersRepository.database
                // When no row has this key, nothing is run, but the refresh and the state reset
                // still follow.
                val row = database.outboxQueries.selectByKey(clientKey).executeAsOneOrNull()
                if (row != null) {
                    // A row already SENT is left untouched.
                    if (OutboxState.valueOf(row.state) != OutboxState.SENT) {
                        val body = try {
                            ordersRepository.json.decodeFromString(CreateOrderBody.serializer(), row.payload_json)
                        } catch (e: IllegalArgumentException) {
                            null
                        }
                        ordersRepository.discardOutboxOrder(clientKey, body, row)
                    }
                }
                // This runs whether or not a row was found or the transaction ran.
                store.scope.launch { store.refresh() }
                state.value = null
            }
        }
    }
}
