/*
 * Immutable shop summary with its zone, an optional zone name, the trust tier and the codCap
 * amount.
 */
package app.cart.state

import app.core.model.TrustTier
import app.money.Money

data class ShopSummary(
    val id: String,
    val name: String,
    val zoneId: String,
    val zoneName: String?,
    val trustTier: TrustTier,
    val codCap: Money,
)
