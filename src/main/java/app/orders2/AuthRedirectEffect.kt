/*
 * Turns the current auth status, read once per run, into navigation side effects: refreshing the
 * checkout store and active shop, or replacing the whole back stack, which also resets the tab to
 * catalog.
 */
package app.orders2

import androidx.compose.runtime.State
import app.cart.state.AuthDestination as AuthStep
import app.cart.state.SignedIn
import app.orders.sync.CheckoutStore
import app.orders.sync.ShopViewModel
import kotlinx.coroutines.CoroutineScope

internal class AuthRedirectEffect(
    public val destination: AuthStep,
    internal val authStore: CheckoutStore,
    public val shopGate: ShopViewModel,
    public val navigator: OrderNavigator,
    public val authState: State<AuthStatus>
) {
    public suspend fun run(scope: CoroutineScope) {
        when (authState.value) {
            IdleAuthStatus -> {
            }
            AuthenticatedStatus -> {
                // SignedIn refreshes and syncs without navigating; any other step resets the stack
                // only when the top isn't already that step, which relies on AuthDestination's
                // value equality.
                if (destination == SignedIn) {
                    authStore.refresh()
                    shopGate.syncActiveShop()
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
                // The stack is replaced only from an auth, catalog, picker or bonus list screen;
                // from any other screen navigation is left alone.
                if (navigator.getCurrentDestination() is AuthDestination ||
                    navigator.getCurrentDestination() == CatalogDestination ||
                    navigator.getCurrentDestination() == AddressPickerDestination ||
                    navigator.getCurrentDestination() == BonusListDestination
                ) {
                    navigator.resetTo(destination = AddEditAddressDestination)
                }
            }
        }
    }
}
