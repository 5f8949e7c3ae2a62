package app.cart.state

import app.model.ErrorCode
import app.model.PaymentMethod
import app.model.WalletProvider
import app.money.Money

/** Per-payment row. */
data class PaymentRow(
    val id: String,
    val method: PaymentMethod,
    val status: ErrorCode,
    val amount: Money,
    val walletProvider: WalletProvider?,
    val transferReference: String?,
    val createdAtLabel: String,
)
