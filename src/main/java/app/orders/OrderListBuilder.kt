/*
 * Builds the Compose lazy lists for the order screens. One lays out a single order's detail
 * followed by buttons for the actions it allows. The other stacks locally queued orders above the
 * synced ones. Each item is keyed by its row's id, so per-item state stays tied to the same entry
 * across recomposition.
 */
package app.orders

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import app.actions.OrderAction
import app.cart.state.OrderRow
import app.cart.state.LocalOrderRow
import app.cart.state.OrderDetailView
import app.ui.screens.OrderScreens.CancelOrderButton
import app.ui.screens.OrderScreens.HistoryItem
import app.ui.screens.OrderScreens.HistoryTitle
import app.ui.screens.OrderScreens.OrderHeader
import app.ui.screens.OrderScreens.OrderLineItem
import app.ui.screens.OrderSummaryItem
import app.ui.screens.OrderScreens.OrderTotals
import app.ui.screens.PendingOrderItem
import app.ui.screens.OrderScreens.TransferProofItem
import app.ui.screens.OrderScreens.TransferProofsTitle
import app.ui.screens.OrderScreens.UploadTransferButton

/** Order detail: header, lines, totals, optional history and transfer proofs, then the allowed actions. */
@Composable
internal fun OrderDetailList(
    view: OrderDetailView,
    actions: List<OrderAction>,
    onUploadTransfer: () -> Unit,
    onCancel: () -> Unit,
) {
    LazyColumn {
        item { OrderHeader(view) }
        // Keys must be unique across the whole LazyColumn, and lines, events and payments all add
        // items to that one list.
        items(view.items, key = { it.id }) { line -> OrderLineItem(line) }
        item { OrderTotals(view) }
        // The title and entries are emitted only when there are events, so an empty history shows
        // no heading at all.
        if (view.events.isNotEmpty()) {
            item { HistoryTitle() }
            items(view.events, key = { it.id }) { entry -> HistoryItem(entry) }
        }
        if (view.payments.isNotEmpty()) {
            item { TransferProofsTitle() }
            items(view.payments, key = { it.id }) { proof -> TransferProofItem(proof) }
        }
        // A button appears only when its action is in actions, with upload placed before cancel.
        if (actions.contains(OrderAction.UPLOAD_TRANSFER)) {
            item { UploadTransferButton(onUploadTransfer) }
        }
        if (actions.contains(OrderAction.CANCEL)) {
            item { CancelOrderButton(onCancel) }
        }
    }
}

/** Orders list: orders still waiting in the outbox first, then the synced ones. */
@Composable
internal fun OrdersList(
    pending: List<LocalOrderRow>,
    orders: List<OrderRow>,
    onPendingClick: (LocalOrderRow) -> Unit,
    onOrderClick: (OrderRow) -> Unit,
) {
    LazyColumn {
        // Pending orders are keyed by clientKey and synced ones by id, and both share the same key
        // space within this list.
        items(pending, key = { it.clientKey }) { order -> PendingOrderItem(order, onPendingClick) }
        items(orders, key = { it.id }) { order -> OrderSummaryItem(order, onOrderClick) }
    }
}
