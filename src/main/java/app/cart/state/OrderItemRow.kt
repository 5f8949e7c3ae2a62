package app.cart.state

import app.core.model.UnitType
import app.money.Money

/** One item of an order. */
data class OrderItemRow(
    val id: String,
    val name: String,
    val unit: UnitType,
    val qty: Int,
    val unitPrice: Money,
    val finalUnitPrice: Money?,
    val fulfilledQty: Int?,
    val isSubstituted: Boolean,
)
