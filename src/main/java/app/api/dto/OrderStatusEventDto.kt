/*
 * Data class for one order status event; fromStatus, actorUserId and reason default to null, and
 * the other fields are required.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class OrderStatusEventDto(
    val id: String,
    val fromStatus: String? = null,
    val toStatus: String,
    val actorUserId: String? = null,
    val reason: String? = null,
    val createdAt: String,
)
