package app.orders.sync

import app.cart.state.ChangePinState
import app.cart.state.ConfirmSignOutWithUnsent
import app.cart.state.ScreenState
import app.cart.state.ShopContent
import app.cart.state.ShopSummary
import app.cart.state.SigningOut
import app.cart.state.UserSummary
import app.orders.AuthRepository
import app.orders.ShopRepository
import app.api.dto.UserDto
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.launch

/**
 * Profile screen state: the cached user, the active shop, whether the account has
 * more than one shop, the app version and the API host.
 */
class ShopInfoViewModel(
    val sessionRepository: AuthRepository,
    val shopRepository: ShopRepository,
    private val buildNumber: String?,
    private val apiHost: String?,
    parentContext: CoroutineContext,
) : BaseStore<ScreenState>(
    parentContext,
    ShopContent(UserSummary("", ""), null, false, "", null)
) {

    /**
     * The version the app graph read from the package info.
     */
    private val appVersion: String = buildNumber.orEmpty()

    init {
        updateState(buildState())
    }

    fun buildState(): ShopContent {
        // With no cached user, name and phone are shown as empty strings.
        val user: UserDto? = sessionRepository.cachedMeUser()
        val shop: ShopSummary? = shopRepository.activeShop()
        // Counts the stored shop rows; two or more count as multiple shops.
        val hasMultipleShops = shopRepository.database.shopQueries.countAll().executeAsOne().toInt() > 1
        return ShopContent(UserSummary(user?.name ?: "", user?.phone ?: ""), shop, hasMultipleShops, appVersion, apiHost)
    }

    /** Sign out; with unsent orders in the outbox it first asks, since signing out deletes them. */
    fun requestSignOut() {
        val unsent = sessionRepository.db.outboxQueries.countUnsent().executeAsOne().toInt()
        // Unsent orders hold the sign-out until the user confirms it.
        if (unsent > 0) {
            updateState(ConfirmSignOutWithUnsent(unsent))
        } else {
            updateState(SigningOut)
            scope.launch { SessionRefreshJob(this@ShopInfoViewModel).logout() }
        }
    }

    /** Signs out after the unsent-orders question was answered yes. */
    fun confirmSignOut() {
        updateState(SigningOut)
        scope.launch { SessionRefreshJob(this@ShopInfoViewModel).logout() }
    }

    /** The unsent-orders question was answered no: back to the settings. */
    fun cancelSignOut() {
        updateState(buildState())
    }

    /** Opens the change-PIN form, empty and idle. */
    fun openChangePin() {
        updateState(ChangePinState(false, null, false))
    }

    /** Leaves the change-PIN form for the settings. */
    fun closeChangePin() {
        updateState(buildState())
    }

    companion object {
        fun isFourDigitCode(code: String): Boolean {
            // Exactly four ASCII digits. "12a4", "123" and "" are rejected, and so is any
            // non-ASCII digit.
            return code.length == 4 && code.all { it in '0'..'9' }
        }
    }
}
