package app.cart.state

import app.model.PaymentStatus
import app.model.PaymentMethod
import app.model.WalletProvider
import app.money.Money

/** Per-payment row. */
data class PaymentRow(
    val id: String,
    val method: PaymentMethod,
    val status: PaymentStatus,
    val amount: Money,
    val walletProvider: WalletProvider?,
    val transferReference: String?,
    val createdAtLabel: String,
)
