/*
 * Row for a locally kept order, keyed by clientKey, with its OutboxState, creation time as both
 * millis and label, and an errorMessage that may be null.
 */
package app.cart.state

import app.model.OutboxState
import app.model.PaymentMethod
import app.money.Money

data class LocalOrderRow(
    val clientKey: String,
    val outboxState: OutboxState,
    val lineCount: Int,
    val total: Money,
    val paymentMethod: PaymentMethod,
    val createdAtMillis: Long,
    val createdAtLabel: String,
    val errorMessage: String?,
)
