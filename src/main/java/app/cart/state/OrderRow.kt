/*
 * Order list row keeping creation time as an ISO string and a label.
 */
package app.cart.state

import app.model.OrderStatus
import app.money.Money

data class OrderRow(
    val id: String,
    val status: OrderStatus,
    val total: Money,
    val createdAtIso: String,
    val createdAtLabel: String,
)
