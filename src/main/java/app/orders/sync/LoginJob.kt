package app.orders.sync

import app.cart.state.ChangePinState
import app.api.dto.PinChangeBody
import app.error.AppError
import app.orders2.error.ErrorMessages

/**
 * Sends the trimmed current/new PIN pair as a PIN change and publishes the
 * outcome as the [viewModel]'s state.
 */
class LoginJob(
    private val viewModel: ShopInfoViewModel,
    private val currentPin: String,
    private val newPin: String,
) {
    suspend fun changePin() {
        val vm = viewModel
        val result = try {
            // Surrounding whitespace is removed from both values, so " 1234 " is sent as "1234".
            vm.sessionRepository.authApi.changePin(PinChangeBody(currentPin.trim(), newPin.trim()))
            ChangePinState(
                isBusy = false,
                errorAr = null,
                isDone = true,
            )
        } catch (e: AppError) {
            ChangePinState(
                isBusy = false,
                errorAr = ErrorMessages.of(e),
                isDone = false,
            )
        }
        // isBusy is false on both outcomes.
        vm.updateState(result)
    }
}
