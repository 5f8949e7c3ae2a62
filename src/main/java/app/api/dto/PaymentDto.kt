/*
 * Serializable payment record linking an order to its method, status, amount, and optional wallet,
 * transfer, receipt and verification details.
 */
package app.api.dto

import kotlinx.serialization.Serializable

/**
 * Fields defaulting to null may be left out of decoded input, while the others must be present.
 */
@Serializable
data class PaymentDto(
    val id: String,
    val orderId: String,
    val method: String,
    val status: String,
    val amount: MoneyDto,
    val walletProvider: String? = null,
    val transferReference: String? = null,
    val receiptImageUrl: String? = null,
    val verifiedByUserId: String? = null,
    val verifiedAt: String? = null,
    val createdAt: String,
)
