package app.cart.model

import app.core.model.UnitType
import app.money.Money

/**
 * A stored cart line with its snapshots; lines sort oldest first, so the first line fixes the
 * cart's currency.
 */
data class CartItemRow(
    val catalogItemId: String,
    val name: String,
    val unit: UnitType,
    val packSize: Int,
    val qty: Int,
    val unitPrice: Money,
    val addedAt: Long,
) : Comparable<CartItemRow> {
    /** The snapshot price times the quantity, in the snapshot's currency. */
    fun lineTotal(): Money = Money(unitPrice.minor * qty, unitPrice.currency)

    override fun compareTo(other: CartItemRow): Int =
        compareValuesBy(this, other, CartItemRow::addedAt, CartItemRow::catalogItemId)
}
