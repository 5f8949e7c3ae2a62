package app.orders2

import auth.AddEditAddressStatus
import auth.AddressPickerStatus
import auth.AuthFlow
import auth.AuthStatus
import auth.AuthStep
import auth.AuthenticatedStatus
import auth.BonusListStatus
import auth.IdleAuthStatus
import auth.NotAuthenticated
import kotlinx.coroutines.CoroutineScope
import runtime.MutableValue
import session.SessionAuthFlow
import session.ShopRepository

public class AuthRedirectEffect(
    public val destination: AuthStep,
    public val screenConfig: AuthFlow,
    public val repository: ShopRepository,
    public val navigator: OrderNavigator,
    public val authState: MutableValue
) {
    /**
     * Turns the current auth status into navigation. The auth step passed in is the one this
     * effect was created for.
     */
    public suspend fun run(scope: CoroutineScope) {
        when (authState.value as AuthStatus) {
            // Idle leaves the back stack alone.
            IdleAuthStatus -> {
            }
            AuthenticatedStatus -> {
                val destination = destination
                // Once signed in with no pending step, the session is refreshed and the active
                // shop synced instead of navigating.
                if (destination is NotAuthenticated) {
                    (screenConfig as SessionAuthFlow).refresh()
                    repository.syncActiveShop()
                } else if (navigator.getCurrentDestination() != AuthDestination(destination)) {
                    navigator.resetTo(destination = AuthDestination(destination))
                }
            }
            AddressPickerStatus -> {
                navigator.resetTo(destination = AddressPickerDestination)
            }
            BonusListStatus -> {
                navigator.resetTo(destination = BonusListDestination)
            }
            AddEditAddressStatus -> {
                // Only moves away from auth, catalog, address picker or bonus list. Order, upload,
                // verification and delivery screens stay put.
                if (navigator.getCurrentDestination() is AuthDestination ||
                    navigator.getCurrentDestination() == CatalogDestination ||
                    navigator.getCurrentDestination() == AddressPickerDestination ||
                    navigator.getCurrentDestination() == BonusListDestination
                ) {
                    navigator.resetTo(destination = AddEditAddressDestination)
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
