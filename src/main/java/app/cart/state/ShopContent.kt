/*
 * Content screen state with the user, an optional shop, a shop-switch flag, the app version and an
 * optional API host, all printed by toString.
 */
package app.cart.state

data class ShopContent(
    val user: UserSummary,
    val shop: ShopSummary?,
    val canSwitchShop: Boolean,
    val appVersion: String,
    val apiHost: String?,
) : ScreenState {
    override fun toString(): String =
        "Content(user=$user, shop=$shop, canSwitchShop=$canSwitchShop, appVersion=$appVersion, apiHost=$apiHost)"
}
