package app.orders.sync

import app.cart.state.ShopGateState
import app.error.AppError
import session.SignedIn

/**
 * Checks the session and, when it allows it, resolves the shop selection for
 * [viewModel]. Shows [ShopGateState.Loading] while it runs.
 */
class ShopSyncJob(
    private val viewModel: ShopViewModel,
) {
    suspend fun syncActiveShop() {
        val vm = viewModel
        val sessionRepository = vm.sessionRepository
        // Loading is shown before the network check starts.
        vm.updateState(ShopGateState.Loading)
        // When the check itself fails, fall back to the locally known auth state.
        val signedIn = try {
            sessionRepository.sessionManager.getToken() != null
        } catch (e: AppError) {
            sessionRepository.sessionManager.state.value is SignedIn
        }
        var next: ShopGateState = ShopGateState.SignedOut
        if (signedIn) {
            val session = sessionRepository.cachedMeUser()
            // A missing session is allowed through. Only a present but inactive session ends as
            // SignedOut.
            if (session == null || session.isActive) {
                next = vm.resolveActiveShop()
            }
        }
        vm.updateState(next)
    }
}
