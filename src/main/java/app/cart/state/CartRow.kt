/*
 * Immutable cart line holding quantity, pack size, unit price, line total, price drift and an
 * optional live price.
 */
package app.cart.state

import app.core.model.PriceDrift
import app.core.model.UnitType
import app.money.Money

data class CartRow(
    val catalogItemId: String,
    val name: String,
    val unit: UnitType,
    val packSize: Int,
    val qty: Int,
    val unitPrice: Money,
    val lineTotal: Money,
    val drift: PriceDrift,
    val livePrice: Money?,
    val imageUrl: String?,
)
