/*
 * Transfer form snapshot with an optional wallet provider, reference, receipt flag and amount;
 * canSubmit is a stored value and is not derived here.
 */
package app.cart.state

import app.model.WalletProvider
import app.money.Money

data class TransferForm(
    val walletProvider: WalletProvider?,
    val reference: String,
    val hasReceiptImage: Boolean,
    val amount: Money,
    val canSubmit: Boolean,
)
