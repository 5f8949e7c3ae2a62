/*
 * Draws one lazy-list row for either a cart line (kind 0) or a catalog item (any other kind),
 * taking the row from items at the given index. It follows the Compose calling convention: dirty
 * carries change bits for scope and index, and unchanged inputs let the whole row be skipped. Each
 * branch opens and closes its own replaceable group.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.cart.state.CartRow
import app.cart.state.CatalogRow
import app.chip.showMoneyAmount
import app.chip.showQuantityCounter
import app.orders.sync.CartStore
import app.orders.sync.CatalogStore
import app.ui.screens.OrderScreens.ItemImage
import app.ui.screens.OrderScreens.OrderItemCard

internal class ListItemContent(
    private val kind: Int,
    private val items: List<*>,
    private val owner: Any,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int, composer: Composer, dirty: Int) {
        var _dirty = dirty
        // Mask 6 holds scope's change state; when the caller left those bits unset, scope is
        // compared and recorded as 4 (changed) or 2 (unchanged). Index uses mask 48 the same way,
        // with 32 and 16.
        if ((_dirty and 6) == 0) {
            _dirty = _dirty or (if (composer.changed(scope)) 4 else 2)
        }
        if ((_dirty and 48) == 0) {
            _dirty = _dirty or (if (composer.changed(index)) 32 else 16)
        }

        // 147 masks bits 1, 2, 16 and 128; the row is skipped only when scope and index read
        // unchanged, bit 128 is set and bit 1 is clear. LazyListBuilder passes dirty 1, so its
        // calls never take this path.
        if ((_dirty and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }

        when (kind) {
            0 -> {
                val item = (items as List<CartRow>)[index]
                composer.startReplaceableGroup(557884028)
                OrderItemCard(viewModel = owner as CartStore, line = item)
                HorizontalDivider()
                // The end must pair with the start above; returning early between them would
                // unbalance the composer's groups.
                composer.endReplaceableGroup()
            }
            else -> {
                val store = owner as CatalogStore
                val row = (items as ArrayList<CatalogRow>)[index]
                composer.startReplaceableGroup(2124905711)
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    ItemImage(row.imageUrl, null)
                    // weight(1f) gives the text column all the width left between the image and
                    // the quantity counter.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(text = row.name, style = MaterialTheme.typography.titleSmall)
                        // The unit line appears only for multi-unit rows, e.g. packSize 6 shows
                        // "label × 6".
                        if (row.packSize > 1) {
                            Text(
                                text = "${row.unit.label} × ${row.packSize}",
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                        showMoneyAmount(row.price, Modifier, MaterialTheme.typography.bodyMedium)
                    }
                    showQuantityCounter(
                        quantity = row.cartQty,
                        QuantityStep(store, row, 0),
                        QuantityStep(store, row, 1),
                    )
                }
                HorizontalDivider()
                composer.endReplaceableGroup()
            }
        }
    }
}
