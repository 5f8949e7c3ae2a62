/*
 * Serializable payment view without the order link or verification fields; the nullable fields
 * default to null and the rest are required.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class PaymentSummaryDto(
    val id: String,
    val method: String,
    val status: String,
    val amount: MoneyDto,
    val walletProvider: String? = null,
    val transferReference: String? = null,
    val receiptImageUrl: String? = null,
    val createdAt: String,
)
