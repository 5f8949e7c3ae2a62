/*
 * Serves as one function object whose invoke dispatches on kind and casts its three untyped slots
 * to the types that branch expects. Wrong argument types fail with ClassCastException only when
 * invoked. Kind 1 submits a PIN change, and any other kind reports a zone selection and closes its
 * menu.
 */
package app.net

import androidx.compose.runtime.MutableState
import app.cart.state.ChangePinState
import app.chip.isValidPin
import app.model.ZoneItem
import app.orders.sync.LoginJob
import app.orders.sync.ShopInfoViewModel
import kotlinx.coroutines.launch

/** Shared body for three callbacks; [kind] selects which one runs. */
class MultiAction(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : () -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any = when (kind) {
        1 -> {
            val viewModel = first as ShopInfoViewModel
            val currentPinState = second as MutableState<String>
            val newPinState = third as MutableState<String>
            val currentPin = currentPinState.value
            val newPin = newPinState.value
            val state = viewModel.state.value as? ChangePinState
            // Taps while a change is running or finished, or while the state is not a
            // ChangePinState, do nothing.
            if (state != null && !state.isBusy && !state.isDone) {
                if (isValidPin(currentPin) && isValidPin(newPin)) {
                    // Setting isBusy before the launch makes the guard above reject a second tap
                    // while the job runs.
                    viewModel.updateState(state.copy(isBusy = true, errorAr = null))
                    viewModel.scope.launch { LoginJob(viewModel, currentPin, newPin).changePin() }
                } else {
                    // Invalid input only sets errorAr and leaves isBusy unchanged, so the user can
                    // correct the PINs and submit again.
                    viewModel.updateState(
                        state.copy(
                            errorAr = "\u0631\u0645\u0632 \u0627\u0644\u062f\u062e\u0648\u0644 \u0623\u0631\u0628\u0639\u0629 \u0623\u0631\u0642\u0627\u0645."
                        )
                    )
                }
            }
            Unit
        }
        else -> {
            // This branch handles every kind other than 1.
            val onSelect = first as (ZoneItem) -> Unit
            val option = second as ZoneItem
            val expanded = third as MutableState<Boolean>
            // The selection is delivered first, and then the expanded flag is cleared, which
            // closes the menu.
            onSelect(option)
            expanded.value = false
            Unit
        }
    }
}
