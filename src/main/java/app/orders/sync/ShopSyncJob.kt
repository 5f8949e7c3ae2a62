package app.orders.sync

import app.auth.Authenticated
import app.cart.state.ShopPickerState
import app.network.IllegalStateFailure

/**
 * Checks the session and, when it allows it, resolves the shop selection for
 * [viewModel]. Shows [ShopPickerState.Loading] while it runs.
 */
class ShopSyncJob(
    private val viewModel: ShopViewModel,
) {
    suspend fun syncActiveShop() {
        val vm = viewModel
        val sessionRepository = vm.sessionRepository
        // Loading is shown before the network check starts.
        vm.updateState(ShopPickerState.Loading)
        // When the check itself fails, fall back to the locally known auth state.
        val signedIn = try {
            sessionRepository.authApi.me() != null
        } catch (e: IllegalStateFailure) {
            sessionRepository.authApi.tokenStore.state.value is Authenticated
        }
        var next: ShopPickerState = ShopPickerState.SignedOut
        if (signedIn) {
            val session = sessionRepository.currentSession()
            // A missing session is allowed through. Only a present but inactive session ends as
            // SignedOut.
            if (session == null || session.isActive) {
                next = vm.resolveActiveShop()
            }
        }
        vm.updateState(next)
    }
}
