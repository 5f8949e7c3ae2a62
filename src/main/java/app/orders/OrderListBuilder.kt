package app.orders

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import app.cart.model.OrderAction
import app.cart.queries.OrderSummary
import app.cart.queries.OutboxOrder
import app.cart.state.OrderDetailView
import app.ui.screens.CancelOrderButton
import app.ui.screens.HistoryItem
import app.ui.screens.HistoryTitle
import app.ui.screens.OrderHeader
import app.ui.screens.OrderLineItem
import app.ui.screens.OrderSummaryItem
import app.ui.screens.OrderTotals
import app.ui.screens.PendingOrderItem
import app.ui.screens.TransferProofItem
import app.ui.screens.TransferProofsTitle
import app.ui.screens.UploadTransferButton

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
        // Keys must be unique across the whole column; Compose throws on a duplicate key.
        items(view.lines, key = { it.catalogItemId }) { line -> OrderLineItem(line) }
        item { OrderTotals(view) }
        if (view.history.isNotEmpty()) {
            item { HistoryTitle() }
            items(view.history, key = { it.id }) { entry -> HistoryItem(entry) }
        }
        if (view.transferProofs.isNotEmpty()) {
            item { TransferProofsTitle() }
            items(view.transferProofs, key = { it.id }) { proof -> TransferProofItem(proof) }
        }
        // The buttons appear only for actions present in the list, upload before cancel.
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
    pending: List<OutboxOrder>,
    orders: List<OrderSummary>,
    onPendingClick: (OutboxOrder) -> Unit,
    onOrderClick: (OrderSummary) -> Unit,
) {
    LazyColumn {
        // Pending rows are keyed by clientKey and synced ones by id, both in the same column.
        items(pending, key = { it.clientKey }) { order -> PendingOrderItem(order, onPendingClick) }
        items(orders, key = { it.id }) { order -> OrderSummaryItem(order, onOrderClick) }
    }
}
