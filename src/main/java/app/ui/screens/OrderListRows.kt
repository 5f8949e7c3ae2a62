package app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.cart.state.LocalOrderRow
import app.cart.state.OrderRow
import app.chip.showMoneyAmount

// The rows of the orders list (OrderListBuilder.OrdersList): an order still in the outbox, and
// one the server has.

/** An order not sent yet: its lines, total, time and outbox state. */
@Composable
internal fun PendingOrderItem(order: LocalOrderRow, onPendingClick: (LocalOrderRow) -> Unit) {
    ListItem(
        headlineContent = { Text("${order.lineCount} صنف") },
        modifier = Modifier.clickable { onPendingClick(order) },
        supportingContent = { Text(order.createdAtLabel) },
        trailingContent = {
            Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(4.dp)) {
                showMoneyAmount(order.total, Modifier, MaterialTheme.typography.bodyMedium)
                OrderScreens.StatusText(order.outboxState, Modifier)
            }
        },
    )
    HorizontalDivider()
}

/** An order the server has: its total, time and status. */
@Composable
internal fun OrderSummaryItem(order: OrderRow, onOrderClick: (OrderRow) -> Unit) {
    ListItem(
        headlineContent = { showMoneyAmount(order.total, Modifier, MaterialTheme.typography.bodyLarge) },
        modifier = Modifier.clickable { onOrderClick(order) },
        supportingContent = { Text(order.createdAtLabel) },
        trailingContent = { OrderScreens.ChipStyled(order.status, Modifier) },
    )
    HorizontalDivider()
}
