/*
 * Fills a LazyListScope for one of three screens chosen by kind: cart lines, catalog items, or a
 * checkout summary. Each list is keyed by item id, so ids must be unique within the list, as lazy
 * lists require. Rows are drawn by ListItemContent or LineTotal.
 */
package app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.currentComposer
import app.cart.state.CartContent
import app.cart.state.CartRow
import app.cart.state.CartState
import app.cart.state.CatalogRow
import app.cart.state.ItemListContent
import app.cart.state.ListState
import app.cart.state.SummaryContent
import app.orders.sync.CartStore
import app.orders.sync.CatalogStore
import app.orders.sync.CheckoutViewModel

internal class LazyListBuilder(
    private val kind: Int,
    private val data: Any,
    private val extra: Any,
) : (Any?) -> Unit {
    override fun invoke(p0: Any?): Unit = when (kind) {
        0 -> {
            val state = data as CartState
            val viewModel = extra as CartStore
            val scope = p0 as LazyListScope
            // state must be CartContent; any other CartState fails the cast.
            val lines = (state as CartContent).lines as List<CartRow>
            scope.items(
                count = lines.size,
                key = { index -> lines[index].catalogItemId },
                contentType = IndexCallback(0, lines),
                itemContent = { index -> ListItemContent(0, lines, viewModel)(this, index, currentComposer, 1) },
            )
        }
        1 -> {
            val state = data as ListState
            val store = extra as CatalogStore
            val scope = p0 as LazyListScope
            // The cast requires the items to be an ArrayList at runtime, not just any List.
            val items = (state as ItemListContent).items as ArrayList<CatalogRow>
            scope.items(
                count = items.size,
                key = { items[it].id },
                contentType = { items[it]; null },
                itemContent = { ListItemContent(1, items, store)(this, it, currentComposer, 1) },
            )
        }
        else -> {
            val content = data as SummaryContent
            val viewModel = extra as CheckoutViewModel
            val scope = p0 as LazyListScope
            val lines = content.lines
            scope.items(
                count = lines.size,
                key = { lines[it].catalogItemId },
                contentType = IndexCallback(1, lines),
                itemContent = { LineTotal(lines[it]) },
            )
            // After the summary lines come three single items in fixed order: the summary slot,
            // the payment content, then the checkout actions.
            scope.item(content = { ContentSlot(content) })
            scope.item(content = { PaymentScreenContent(content, viewModel) })
            scope.item(content = { CheckoutActions(content, viewModel) })
        }
    }
}
