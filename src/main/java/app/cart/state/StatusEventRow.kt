/*
 * One order-status event row with its id, target status and a createdAt label stored as a string.
 */
package app.cart.state

import app.model.OrderStatus

data class StatusEventRow(
    val id: String,
    val toStatus: OrderStatus,
    val createdAtLabel: String,
)
