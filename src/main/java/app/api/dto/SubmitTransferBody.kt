/*
 * Serializable transfer submission; amount nests a MoneyInput, and an omitted receiptImageUrl
 * decodes as null.
 */
package app.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class SubmitTransferBody(
    val walletProvider: String,
    val transferReference: String,
    val amount: MoneyInput,
    val receiptImageUrl: String? = null,
)
