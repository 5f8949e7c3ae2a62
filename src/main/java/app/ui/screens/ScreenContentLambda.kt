/*
 * Builds the composable lambdas for the orders screens: a scaffold body that switches on the
 * navigator's current tab, a bottom sheet describing one order, and a dropdown listing options.
 * The scaffold body builds the store for the visible tab from the container graph and hands it to
 * the matching OrderScreens screen. It clears that store when the tab leaves composition. The
 * other two lambdas only read their arguments and pass clicks to the callbacks or action objects
 * they are given.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.cart.state.LocalOrderSheetState
import di.AppContainer
import app.model.OutboxState
import app.model.ZoneItem
import app.orders.sync.CartStore
import app.orders.sync.CatalogStore
import app.orders.sync.OrderStatusStore
import app.orders2.NavigatorAction
import app.orders2.OrderActionHandler
import app.orders2.OrderNavigator
import app.orders2.OrderTab
import app.chip.showMoneyAmount
import app.net.MultiAction

/** Scaffold content: shows the screen of the selected tab. */
fun ordersScaffoldContent(
    navigator: OrderNavigator,
    onBack: () -> Unit,
    component: AppContainer
): @Composable (PaddingValues) -> Unit = { padding ->
    Box(Modifier.padding(padding)) {
        // navigator.tab() is read during composition, so each branch is its own group with its own
        // remembered slots. Switching tab removes the old branch and forgets its store.
        when (navigator.tab()) {
            OrderTab.CATALOG -> {
                // Each store is created once and kept across recompositions.
                val store = remember {
                    // The active shop is read once, when the store is first built, so later shop or
                    // zone changes do not reach a store that already exists.
                    val graph = component.graph
                    val shop = graph.shopRepository
                    CatalogStore(
                        shop.shopId,
                        shop.zoneId,
                        graph.cartRepository,
                        graph.cartRepository,
                        graph.catalogSyncer,
                        graph::reportError,
                        graph.runtime.context
                    )
                }
                // When this branch leaves composition, for example on a tab switch, onDispose
                // calls clear() on the store. Coming back to the tab then builds a new
                // CatalogStore in the remember above.
                DisposableEffect(store) { onDispose { store.clear() } }
                OrderScreens.CatalogScreen(store, onBack, null)
            }

            OrderTab.CART -> {
                // This store has the same lifecycle as the catalog store, but it is built from the
                // shop id alone; the zone id is not passed.
                val store = remember {
                    val graph = component.graph
                    val shop = graph.shopRepository
                    CartStore(
                        shop.shopId,
                        graph.cartRepository,
                        graph::reportError,
                        graph.runtime.context
                    )
                }
                DisposableEffect(store) { onDispose { store.clear() } }
                // Both NavigatorAction objects are keyed on navigator, so they survive
                // recompositions and are rebuilt only when a different navigator is passed in.
                OrderScreens.CartScreen(
                    store,
                    remember(navigator) { NavigatorAction(navigator, 9) },
                    remember(navigator) { NavigatorAction(navigator, 10) },
                    null
                )
            }

            OrderTab.ORDERS -> {
                val store = remember {
                    val graph = component.graph
                    val shop = graph.shopRepository
                    // Unlike the catalog and cart stores, this one gets the orders repository and
                    // the api client instead of the cart repository.
                    OrderStatusStore(
                        shop.shopId,
                        graph.ordersRepository,
                        graph.api,
                        graph.runtime.context
                    )
                }
                DisposableEffect(store) { onDispose { store.clear() } }
                OrderScreens.OrdersScreen(
                    store,
                    remember(navigator) { OrderActionHandler(navigator, 1) },
                    onBack,
                    null
                )
            }
        }
    }
}

/** Bottom sheet content with the order details; the actions show only when the order has a note. */
fun orderSheetContent(
    sheet: LocalOrderSheetState,
    onPrimaryAction: () -> Unit,
    onSecondaryAction: () -> Unit
): @Composable ColumnScope.() -> Unit = {
    Column(Modifier.padding(24.dp)) {
        // sheet.row is read during composition, so each recomposition shows the sheet state's
        // current row.
        val order = sheet.row
        Text(
            order.lineCount.toString() + " \u0635\u0646\u0641",
            style = MaterialTheme.typography.titleMedium
        )
        showMoneyAmount(order.total, Modifier, MaterialTheme.typography.bodyLarge)
        // Any outboxState other than BLOCKED shows the second text.
        Text(if (order.outboxState == OutboxState.BLOCKED) "لم يُرسل" else "بانتظار الإرسال", style = MaterialTheme.typography.bodyMedium)
        Text(order.createdAtLabel, style = MaterialTheme.typography.bodySmall)
        val note = order.errorMessage
        // A null errorMessage hides both the note and the two buttons, so the sheet then shows
        // only the count, total, status and time.
        if (note != null) {
            Text(
                note,
                modifier = Modifier.padding(top = 12.dp),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodyMedium
            )
            // Each button has weight 1f, so the width left after the 12dp gap is split evenly. In
            // a 300dp row, each button gets 144dp.
            Row(
                Modifier.fillMaxWidth().padding(top = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Button(
                    onClick = onPrimaryAction,
                    modifier = Modifier.weight(1f),
                    content = OrderScreens.sheetPrimaryButtonContent
                )
                Button(
                    onClick = onSecondaryAction,
                    modifier = Modifier.weight(1f),
                    content = OrderScreens.sheetSecondaryButtonContent
                )
            }
        }
    }
}

/** Dropdown menu content: one item per option. */
fun optionMenuContent(
    options: List<ZoneItem>,
    onSelect: (ZoneItem) -> Unit,
    expanded: MutableState<Boolean>
): @Composable ColumnScope.() -> Unit = {
    for (option in options) {
        // Inside the loop, remember is tied to the position of the item. Keying it on option
        // rebuilds the MultiAction when a different option lands at that position, for example
        // after the list is reordered.
        DropdownMenuItem(
            text = { Text(option.name) },
            onClick = remember(onSelect, option) { MultiAction(onSelect, option, expanded, 2) }::invoke
        )
    }
}
