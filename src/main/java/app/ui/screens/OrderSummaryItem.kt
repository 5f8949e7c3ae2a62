/*
 * Builds the two summary sections of an order's detail list from one `order` view state, with
 * `kind` picking the section. Kind 0 emits a divider, three labeled value rows, an extra value row
 * when totalDisplay is set and an optional small-text note. The other kind opens a column node and
 * fills it with the status badge, the payment method text and, for three status ordinals, a
 * medium-text explanation. Each optional part sits in its own replace group, with an empty group
 * when it is absent, and either branch can skip to its group end when the composer allows.
 */
package app.ui.screens

import app.cart.state.OrderDetailView
import app.ui.ComposerImpl
import app.ui.NodeUpdater
import app.ui.components.OrderStatusBadge
import app.ui.helpers.ComposerHelpers
import app.ui.layout.Arrangements
import app.ui.layout.ColumnLayout
import app.ui.list.ItemScope
import app.ui.material.MaterialText
import app.ui.material.MaterialWidgets
import app.ui.material.TypeScale
import app.ui.material.TypeScaleLocals
import app.ui.modifier.Alignments
import app.ui.modifier.Modifier
import app.ui.modifier.ModifierMaterializer
import app.ui.node.NodeOps

// List items for an order's details: kind 0 shows the price rows and the
// final-price note, any other kind shows the status, the payment text and a
// hint for some statuses. Arguments are the captured view state `order`.
internal class OrderSummaryItem(
    private val kind: Int,
    private val order: OrderDetailView,
) : (ItemScope, ComposerImpl, Int) -> Unit {
    override fun invoke(item: ItemScope, composer: ComposerImpl, changed: Int) {
        when (kind) {
            0 -> {
                // Redraws unless bit 0x01 is clear, bit 0x10 is set and the composer is skipping.
                if ((changed and 0x11) != 16 || !composer.skipping) {
                    val c = composer
                    MaterialWidgets.divider(androidx.compose.foundation.layout.b_2.h(Modifier, 0f, 8f, 1), 0f, 0L, c, 6, 6)
                    LabeledValueRow.valueRow("\u0627\u0644\u0645\u062c\u0645\u0648\u0639", order.subtotal, false, c, 6, 4)
                    LabeledValueRow.valueRow("\u0631\u0633\u0648\u0645 \u0627\u0644\u062a\u0648\u0635\u064a\u0644", order.deliveryFee, false, c, 6, 4)
                    LabeledValueRow.valueRow("\u0627\u0644\u0625\u062c\u0645\u0627\u0644\u064a", order.total, true, c, 390, 0)
                    val total = order.totalDisplay
                    // A null totalDisplay still opens and closes a group with its own key, so the
                    // group structure stays aligned when the value flips between null and set.
                    if (total == null) {
                        c.startReplaceGroup(-479631362)
                        c.end(false)
                    } else {
                        c.startReplaceGroup(-479631361)
                        LabeledValueRow.valueRow("\u0627\u0644\u0625\u062c\u0645\u0627\u0644\u064a", total, true, c, 390, 0)
                        c.end(false)
                    }
                    // Whether the note shows depends only on showFinalPriceNote; its style is the
                    // current TypeScale's bodySmall, read through the composition local.
                    if (order.showFinalPriceNote) {
                        c.startReplaceGroup(-479494589)
                        val style = (c.consume(TypeScaleLocals.LocalTypeScale) as TypeScale).bodySmall
                        MaterialText.text("\u0647\u0630\u0627 \u0647\u0648 \u0627\u0644\u0633\u0639\u0631 \u0627\u0644\u0646\u0647\u0627\u0626\u064a \u0627\u0644\u0645\u062b\u0628\u064e\u0651\u062a \u0639\u0646\u062f \u0627\u0644\u062a\u0623\u0643\u064a\u062f.", androidx.compose.foundation.layout.b_2.g(Modifier, 16f, 4f), 0L, 0L, 0L, null, 0L, 0, false, 0, 0, style, c, 54, 65532)
                        c.end(false)
                    } else {
                        c.startReplaceGroup(-479235522)
                        c.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if ((changed and 0x11) != 16 || !composer.skipping) {
                    val c = composer
                    // Column layout node, written out as the composer calls it is made of.
                    val modifier = androidx.compose.foundation.layout.b_2.f(Modifier, 16f)
                    // All of these inputs are gathered before startReusableNode, so the node below
                    // can be created or reused and then updated with them.
                    val measurePolicy = ColumnLayout.measurePolicy(Arrangements.top, Alignments.start, c, 0)
                    val keyHash = c.compoundKeyHash
                    val localMap = c.currentCompositionLocalMap
                    val materialized = ModifierMaterializer.materialize(c, modifier)
                    val factory = NodeOps.factory
                    c.startReusableNode()
                    // While inserting, a new node is made from the factory; on recomposition the
                    // existing node is reused instead.
                    if (c.inserting) {
                        c.createNode(factory)
                    } else {
                        c.useNode()
                    }
                    NodeUpdater.set(c, NodeOps.setMeasurePolicy, measurePolicy)
                    NodeUpdater.set(c, NodeOps.setLocalMap, localMap)
                    val setKeyHash = NodeOps.setCompositeKeyHash
                    // The key hash is rewritten only on insertion or when it differs from the
                    // remembered value, so an unchanged hash costs no update.
                    if (c.inserting || c.rememberedValue() != keyHash) {
                        ComposerHelpers.updateKeyHash(keyHash, c, keyHash, setKeyHash)
                    }
                    NodeUpdater.set(c, NodeOps.setModifier, materialized)
                    // Everything from here up to c.end(true) is emitted inside the column node
                    // opened above.
                    OrderStatusBadge.render(order.status, null, c, 0)
                    val typeScale = TypeScaleLocals.LocalTypeScale
                    val paymentStyle = (c.consume(typeScale) as TypeScale).bodySmall
                    MaterialText.text(order.paymentMethod, androidx.compose.foundation.layout.b_2.i(Modifier, 0f, 4f, 0f, 0f, 13), 0L, 0L, 0L, null, 0L, 0, false, 0, 0, paymentStyle, c, 48, 65532)
                    // Ordinals other than 4, 10 and 13 yield null, so no explanation is shown for
                    // them; reordering the status enum changes which statuses match.
                    val explanation = when (order.status.ordinal) {
                        4 -> "\u062a\u062d\u0648\u064a\u0644\u0643 \u0642\u064a\u062f \u0627\u0644\u0645\u0637\u0627\u0628\u0642\u0629."
                        10 -> "\u0633\u0644\u0651\u0645\u0646\u0627 \u0627\u0644\u0645\u062a\u0648\u0641\u0631. \u0627\u0644\u0628\u0627\u0642\u064a \u0642\u064a\u062f \u0627\u0644\u0645\u0639\u0627\u0644\u062c\u0629."
                        13 -> "\u0627\u0644\u0627\u0633\u062a\u0631\u062f\u0627\u062f \u0642\u064a\u062f \u0627\u0644\u062a\u0646\u0641\u064a\u0630."
                        else -> null
                    }
                    // Both outcomes open a group, with keys one apart, so toggling the explanation
                    // replaces only that group.
                    if (explanation == null) {
                        c.startReplaceGroup(-1964309782)
                        c.end(false)
                    } else {
                        c.startReplaceGroup(-1964309781)
                        val explanationStyle = (c.consume(typeScale) as TypeScale).bodyMedium
                        MaterialText.text(explanation, androidx.compose.foundation.layout.b_2.i(Modifier, 0f, 8f, 0f, 0f, 13), 0L, 0L, 0L, null, 0L, 0, false, 0, 0, explanationStyle, c, 48, 65532)
                        c.end(false)
                    }
                    // Closes the column node opened by startReusableNode; it must pair with that
                    // call and come after all children are emitted.
                    c.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
