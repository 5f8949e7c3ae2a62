package app.orders.sync

import app.cart.state.PinChangeState
import app.api.dto.PinChangeBody
import app.network.IllegalStateFailure
import app.ui.errorMessage

/**
 * Sends the trimmed username/password pair as a PIN change and publishes the
 * outcome as the [viewModel]'s state.
 */
class LoginJob(
    private val viewModel: ShopInfoViewModel,
    private val username: String,
    private val password: String,
) {
    suspend fun completeLogin() {
        val vm = viewModel
        val result = try {
            // Surrounding whitespace is removed from both values, so " 1234 " is sent as "1234".
            vm.sessionRepository.ordersApi.pinChange(PinChangeBody(username.trim(), password.trim()))
            PinChangeState(
                isLoading = false,
                errorMessage = null,
                success = true,
            )
        } catch (e: IllegalStateFailure) {
            PinChangeState(
                isLoading = false,
                errorMessage = errorMessage(e),
                success = false,
            )
        }
        // isLoading is false on both outcomes.
        vm.updateState(result)
    }
}
