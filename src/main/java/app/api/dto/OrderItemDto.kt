/*
 * Describes one serializable order line: catalog reference, name and unit snapshots, quantity and
 * price, with optional fulfilment and substitution details.
 */
package app.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * finalUnitPrice, fulfilledQty and substitutedByItemId default to null, so input may omit them.
 */
@Serializable
@SerialName("app.zalsanix.shared.api.dto.OrderItemDto")
data class OrderItemDto(val id: String, val catalogItemId: String, val nameSnapshot: String, val unitSnapshot: String, val qty: Int, val unitPrice: MoneyDto, val finalUnitPrice: MoneyDto? = null, val fulfilledQty: Int? = null, val substitutedByItemId: String? = null)
