/*
 * Draws the entry at `itemIndex` of `items` through LabeledValueRow, as an order item row for kind
 * 0 or as a payment row otherwise. Each branch folds change checks for `item` and `itemIndex` into
 * `dirty`, then either emits the row inside a replace group or skips to the group end.
 */
package app.ui.screens

import app.cart.state.OrderItemRow
import app.cart.state.PaymentRow
import app.ui.ComposerImpl
import app.ui.list.ItemScope

// Indexed list item for an order's details: kind 0 shows an order item row,
// any other kind a payment row. Arguments are the captured view state `items`.
internal class ListItemRenderer(
    private val kind: Int,
    private val items: ArrayList<Any?>,
) : (ItemScope, Int, ComposerImpl, Int) -> Unit {
    override fun invoke(item: ItemScope, itemIndex: Int, composer: ComposerImpl, changed: Int) {
        when (kind) {
            0 -> {
                var dirty = changed
                // When bits 0x06 of changed are empty, the item's state is unknown, so the
                // composer is asked: 4 if it changed, else 2.
                if ((changed and 6) == 0) {
                    dirty = changed or if (composer.changed(item)) 4 else 2
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or if (composer.changed(itemIndex)) 32 else 16
                }
                // Skips only when dirty masked by 0x93 is exactly 146 and the composer is
                // skipping; changed = 0 with nothing new gives 2 or 16 = 18, so the row is drawn.
                if ((dirty and 0x93) != 146 || !composer.skipping) {
                    val c = composer
                    val line = items[itemIndex] as OrderItemRow
                    c.startReplaceGroup(-720880736)
                    LabeledValueRow.orderItemRow(line, c, 0)
                    c.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = changed or if (composer.changed(item)) 4 else 2
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or if (composer.changed(itemIndex)) 32 else 16
                }
                if ((dirty and 0x93) != 146 || !composer.skipping) {
                    val c = composer
                    val payment = items[itemIndex] as PaymentRow
                    c.startReplaceGroup(1302930773)
                    LabeledValueRow.paymentRow(payment, c, 0)
                    c.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
