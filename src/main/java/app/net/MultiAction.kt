package app.net

import androidx.compose.runtime.MutableState
import app.cart.state.ChangePinState
import app.orders.sync.ShopInfoViewModel
import kotlinx.coroutines.launch
import menu.MenuOption
import okhttp3.Address
import okhttp3.CertificatePinner
import okhttp3.Handshake

/** Shared body for three callbacks; [kind] selects which one runs. */
class MultiAction(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : () -> Any {
    /**
     * Each kind expects its own argument types in first, second and third. A mismatch throws
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any = when (kind) {
        0 -> {
            val certificatePinner = first as CertificatePinner
            val handshake = second as Handshake
            val address = third as Address
            // This throws if the pinner has no chain cleaner. The chain is cleaned against the
            // address host.
            val cleaner = certificatePinner.certificateChainCleaner!!
            val peerCertificates = handshake.peerCertificates
            cleaner.clean(peerCertificates, address.url.host)
        }
        1 -> {
            val viewModel = first as ShopInfoViewModel
            val currentPinState = second as MutableState<String>
            val newPinState = third as MutableState<String>
            val currentPin = currentPinState.value
            val newPin = newPinState.value
            val state = viewModel.state.value as? ChangePinState
            // Taps are ignored while a save is running or after it finished, so a PIN change is
            // never submitted twice.
            if (state != null && !state.saving && !state.done) {
                if (ShopInfoViewModel.isValidPin(currentPin) && ShopInfoViewModel.isValidPin(newPin)) {
                    // Saving is set before launching, so a repeat tap is ignored.
                    viewModel.update(state.copy(saving = true, error = null))
                    viewModel.scope.launch { viewModel.submitPinChange(currentPin, newPin) }
                } else {
                    // If either PIN fails validation, only the error is set and saving stays
                    // false.
                    viewModel.update(
                        state.copy(
                            error = "\u0631\u0645\u0632 \u0627\u0644\u062f\u062e\u0648\u0644 \u0623\u0631\u0628\u0639\u0629 \u0623\u0631\u0642\u0627\u0645."
                        )
                    )
                }
            }
            Unit
        }
        else -> {
            // This branch handles every kind other than 0 and 1.
            val onSelect = first as (MenuOption) -> Unit
            val option = second as MenuOption
            val expanded = third as MutableState<Boolean>
            // The option is delivered before the menu collapses.
            onSelect(option)
            expanded.value = false
            Unit
        }
    }
}
