/*
 * Data class holding a list of order summaries and an optional cursor string that defaults to
 * null.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class OrderListResponse(
    val items: List<OrderSummaryDto>,
    val nextCursor: String? = null,
)
