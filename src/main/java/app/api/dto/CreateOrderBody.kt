/*
 * Serializable order-creation request; when decoding input that omits them, notes becomes null and
 * channel becomes "APP".
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class CreateOrderBody(
    val shopId: String,
    val clientKey: String,
    val displayCurrency: String,
    val paymentMethod: String,
    val items: List<CreateOrderItem>,
    val notes: String? = null,
    val channel: String = "APP",
)
