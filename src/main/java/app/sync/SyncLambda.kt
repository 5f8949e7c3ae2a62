/*
 * Runs one of three callbacks through unchecked casts of owner, first, second and value. A kind
 * paired with the wrong argument types fails with ClassCastException. Kind 0 ignores value, kind 1
 * needs the edited String, and the remaining case needs a LazyListScope.
 */
package app.sync

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.api.OrderCreated
import app.cart.queries.OutboxOrder
import app.chip.PhoneInputActions
import app.chip.PhoneInputState
import app.cart.state.ShopPickerState
import app.ui.screens.ShopPickerRow
import app.util.sanitizeInput
import app.viewmodel.ShopPickerViewModel

/**
 * Function object shared by three callbacks; [kind] selects the body:
 * 0 marks an outbox row as sent inside a transaction, 1 handles an edit of the
 * phone input, anything else fills the shop list.
 */
internal class SyncLambda(
    private val owner: Any?,
    private val first: Any?,
    private val second: Any?,
    private val kind: Int,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val sender = owner as OutboxSender
                val response = first as OrderCreated
                val row = second as OutboxOrder
                sender.db.outbox.markSent(response.order.id, sender.clock.nowEpochMillis(), row.client_key)
            }
            1 -> {
                val inputState = owner as PhoneInputState
                val actions = first as PhoneInputActions
                val text = second as MutableState<String>
                val raw = value as String
                // Only the sanitizeInput result is written to the text state, never the raw edit.
                text.value = sanitizeInput(raw, "+ -")
                // clearError is called only while an error is shown, not on every keystroke.
                if (inputState.error != null) {
                    actions.clearError()
                }
            }
            else -> {
                // The shop list is read from the State at invocation time, so each build uses the
                // current shops.
                val rows = (owner as State<ShopPickerState>).value.shops
                val viewModel = first as ShopPickerViewModel
                val onDismiss = second as () -> Unit
                (value as LazyListScope).items(rows, key = { it.id }) { shop ->
                    ShopPickerRow(shop, viewModel, onDismiss)
                }
            }
        }
    }
}
