package app.orders.sync

import app.cart.state.ShopContent
import app.cart.state.ShopSummary
import app.cart.state.UserSummary
import app.orders.AuthRepository
import app.orders.ShopRepository
import app.api.dto.UserDto
import app.platform.PlatformInfo
import kotlin.coroutines.CoroutineContext

/**
 * Profile screen state: the cached user, the active shop, whether the account has
 * more than one shop, and the app version and build number.
 */
class ShopInfoViewModel(
    val sessionRepository: AuthRepository,
    val shopRepository: ShopRepository,
    private val buildNumber: String?,
    private val platformInfo: PlatformInfo,
    parentContext: CoroutineContext,
) : StateViewModel<ShopContent>(
    parentContext,
    ShopContent(UserSummary("", ""), null, false, "", null)
) {

    /**
     * A fixed string, not read from platformInfo.
     */
    private val appVersion: String = "1.0"

    init {
        updateState(buildState())
    }

    fun buildState(): ShopContent {
        // With no cached user, name and phone are shown as empty strings.
        val user: UserDto? = sessionRepository.cachedMeUser()
        val shop: ShopSummary? = shopRepository.activeShop()
        // Counts the stored shop rows; two or more count as multiple shops.
        val hasMultipleShops = shopRepository.database.shopsQueries.countAll().executeAsOne().toInt() > 1
        return ShopContent(UserSummary(user?.name ?: "", user?.phone ?: ""), shop, hasMultipleShops, appVersion, buildNumber)
    }

    companion object {
        fun isFourDigitCode(code: String): Boolean {
            // Exactly four ASCII digits. "12a4", "123" and "" are rejected, and so is any
            // non-ASCII digit.
            return code.length == 4 && code.all { it in '0'..'9' }
        }
    }
}
