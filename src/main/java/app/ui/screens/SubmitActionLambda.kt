/*
 * Serves as the click handler for two sign-up forms. On invoke it reads the four text states,
 * checks them in a fixed order, and then either writes an error into the store's state or starts
 * the sign-up work through launchAction. Kind 0 is the invite form; every other kind reuses the
 * same four inputs as name, shop name, zone id and PIN. Nothing happens unless the store's current
 * destination matches the form.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import app.cart.state.Invite
import app.cart.state.SignUpState
import app.orders.AuthRepository
import app.orders.sync.CheckoutStore
import app.orders.sync.submitSignUp
import app.orders.sync.redeemInviteAndSignIn

/**
 * Submit handlers of the two sign-up forms.
 * Kind 0 registers with an invite code; any other kind registers a shop.
 */
internal class SubmitActionLambda(
    private val viewModel: CheckoutStore,
    private val codeInput: MutableState<String>,
    private val phoneInput: MutableState<String>,
    private val nameInput: MutableState<String>,
    private val pinInput: MutableState<String>,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val code = codeInput.value
                val rawPhone = phoneInput.value
                val name = nameInput.value
                val pin = pinInput.value
                val state = viewModel.state
                // If the destination is not Invite, the press is ignored: no error is shown and
                // nothing is launched.
                if (state.value.navigation.destination is Invite) {
                    if (code.isBlank()) {
                        // Checks stop at the first failure, in the order code, phone, PIN; the
                        // name is never checked. Each error copy keeps the other state fields and
                        // sets isBusy to false.
                        state.value = state.value.copy(
                            errorAr = "\u0623\u062f\u062e\u0644 \u0631\u0645\u0632 \u0627\u0644\u062f\u0639\u0648\u0629.",
                            isBusy = false
                        )
                    } else if (!AuthRepository.PHONE_REGEX.matches(rawPhone.trim())) {
                        state.value = state.value.copy(
                            errorAr = "\u0631\u0642\u0645 \u063a\u064a\u0631 \u0635\u062d\u064a\u062d.",
                            isBusy = false
                        )
                    } else if (!CheckoutStore.isFourDigits(pin)) {
                        state.value = state.value.copy(
                            errorAr = "\u0631\u0645\u0632 \u0627\u0644\u062f\u062e\u0648\u0644 \u0623\u0631\u0628\u0639\u0629 \u0623\u0631\u0642\u0627\u0645.",
                            isBusy = false
                        )
                    } else {
                        viewModel.launchAction { redeemInviteAndSignIn(viewModel, code, rawPhone, name, pin) }
                    }
                }
            }

            else -> {
                // In this form, codeInput holds the person's name, phoneInput holds the shop name
                // and nameInput holds the zone id.
                val name = codeInput.value
                val shopName = phoneInput.value
                val zoneId = nameInput.value
                val pin = pinInput.value
                val state = viewModel.state
                // The safe cast gives null for any other destination, and then the press does
                // nothing.
                val signUp = state.value.navigation.destination as? SignUpState
                if (signUp != null) {
                    // The blank checks run before the PIN check. With shopName " " and pin "12",
                    // only the missing-fields error is shown.
                    if (!name.isBlank() && !shopName.isBlank() && !zoneId.isBlank()) {
                        if (!CheckoutStore.isFourDigits(pin)) {
                            state.value = state.value.copy(
                                errorAr = "\u0631\u0645\u0632 \u0627\u0644\u062f\u062e\u0648\u0644 \u0623\u0631\u0628\u0639\u0629 \u0623\u0631\u0642\u0627\u0645.",
                                isBusy = false
                            )
                        } else {
                            viewModel.launchAction { submitSignUp(viewModel, signUp, name, shopName, zoneId, pin) }
                        }
                    } else {
                        state.value = state.value.copy(
                            errorAr = "\u0623\u0643\u0645\u0644 \u0627\u0644\u062d\u0642\u0648\u0644 \u0627\u0644\u0646\u0627\u0642\u0635\u0629.",
                            isBusy = false
                        )
                    }
                }
            }
        }
    }
}
