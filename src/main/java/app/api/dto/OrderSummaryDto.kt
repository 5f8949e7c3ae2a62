/*
 * Data class for an order summary in which all eleven fields are required: seven strings, three
 * MoneyDto amounts and a creation string.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class OrderSummaryDto(
    val id: String,
    val shopId: String,
    val zoneId: String,
    val status: String,
    val paymentMethod: String,
    val currency: String,
    val displayCurrency: String,
    val subtotal: MoneyDto,
    val deliveryFee: MoneyDto,
    val total: MoneyDto,
    val createdAt: String,
)
