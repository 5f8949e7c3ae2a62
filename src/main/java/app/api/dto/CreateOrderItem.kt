/*
 * One order line: a catalog item id paired with its quantity.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class CreateOrderItem(
    val catalogItemId: String,
    val qty: Int,
)
