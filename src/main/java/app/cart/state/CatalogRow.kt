/*
 * Immutable catalog entry with its price, pack size and the quantity already in the cart.
 */
package app.cart.state

import app.core.model.UnitType
import app.money.Money

data class CatalogRow(
    val id: String,
    val name: String,
    val unit: UnitType,
    val packSize: Int,
    val price: Money,
    val cartQty: Int,
    val imageUrl: String?,
)
