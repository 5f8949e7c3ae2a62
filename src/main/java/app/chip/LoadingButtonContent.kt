/*
 * Draws a button's content in one of two forms, chosen by which public constructor built the
 * instance. The (label, isLoading) constructor sets index 0, which builds a row node by hand and
 * fills it with four cells whose active flag depends on how many characters label holds. The
 * (isLoading, label) constructor sets index 1, which shows a spinner while loading and the label
 * text otherwise.
 */
package app.chip

import app.ui.Spinners
import app.ui.Texts

import kotlin.jvm.functions.Function3

import layout.RowPolicies
import layout.RowScopeImpl
import layout.SpacedArrangement

import androidx.compose.ui.node.ComposeUiNode

import runtime.NodeUpdater
import androidx.compose.runtime.Composer

import support.ComposeSupport

import androidx.compose.ui.Alignment
import ui.ModifierMaterializer
import androidx.compose.ui.Modifier

public class LoadingButtonContent private constructor(
    val index: Int,
    val isLoading: Boolean,
    val label: String
) : Function3<Any?, Any?, Any?, Any> {

    /**
     * Both constructors take a String and a Boolean, so swapping the argument order at a call site
     * switches between the cell row and the spinner-or-text content.
     */
    public constructor(label: String, isLoading: Boolean) : this(0, isLoading, label)

    public constructor(isLoading: Boolean, label: String) : this(1, isLoading, label)

    public override fun `invoke`(p1: Any?, p2: Any?, p3: Any?): Any {
        val defaultModifier = Modifier.Companion

        when (index) {
            0 -> {
                val composer = p2 as Composer
                val bits = p3 as Int
                if ((bits and 17) != 16 || !composer.isSkipping()) {
                    val fill = androidx.compose.foundation.layout.c_2.a
                    val rowPolicy = RowPolicies.rowPolicy(SpacedArrangement(12), Alignment.CenterVertically, composer, 6)
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentLocals()
                    val materialized = ModifierMaterializer.materialize(composer, fill)
                    val nodeFactory = ComposeUiNode.Constructor
                    composer.startNode()
                    // A node is created only while the composer is inserting; on recomposition the
                    // existing node is reused and only the setters below update it.
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    NodeUpdater.set(composer, ComposeUiNode.SetMeasurePolicy, rowPolicy)
                    NodeUpdater.set(composer, ComposeUiNode.SetResolvedCompositionLocals, localMap)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written on first insertion or when the remembered value
                    // differs from the current hash, so an unchanged hash causes no update.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        ComposeSupport.updateKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    NodeUpdater.set(composer, ComposeUiNode.SetModifier, materialized)
                    composer.startReplaceGroup(2139442235)
                    // Four indicators, filled up to the length of the entered label.
                    var i = 0
                    while (i < 4) {
                        // Worked case: a label of "12" makes cells 0 and 1 active and cells 2 and
                        // 3 inactive. An empty label leaves all four inactive, and a six-character
                        // label activates all four; its extra characters have no effect.
                        val isActive = i < label.length
                        val cellModifier = RowScopeImpl.weighted(RowScopeImpl.instance, defaultModifier)
                        AppComponents.showPinCell(isActive, isLoading, cellModifier, composer, 0)
                        i++
                    }
                    // end(false) closes the replace group opened before the loop, and end(true)
                    // then closes the node begun with startNode, so the two calls must stay in
                    // this order.
                    composer.end(false)
                    composer.end(true)
                    return Unit
                } else {
                    composer.skipToGroupEnd()
                    return Unit
                }
            }
            else -> {
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    // The spinner and the text sit in replace groups with different keys, so
                    // flipping isLoading swaps one content for the other rather than updating it
                    // in place.
                    if (isLoading) {
                        (p2 as Composer).startReplaceGroup(-629571381)
                        val mod = androidx.compose.foundation.layout.c_2.h(defaultModifier, 20)
                        Spinners.spinner(mod, 0, 0.0f, 0, 0, p2 as Composer, 6, 30)
                        (p2 as Composer).end(false)
                    } else {
                        (p2 as Composer).startReplaceGroup(-629485542)
                        Texts.text(label, null, 0, 0, 0, null, 0, 0, false, 0, 0, null, p2 as Composer, 0, 131070)
                        (p2 as Composer).end(false)
                    }
                    return Unit
                } else {
                    (p2 as Composer).skipToGroupEnd()
                    return Unit
                }
            }
        }
    }
}
