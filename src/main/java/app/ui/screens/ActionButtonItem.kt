/*
 * Draws a list-item button through MaterialWidgets.button, with `kind` choosing one of two
 * argument sets and the composer's skip state deciding whether anything is emitted at all.
 */
package app.ui.screens

import app.ui.ComposerImpl
import app.ui.list.ItemScope
import app.ui.material.MaterialWidgets

// List item holding a button that runs `onClick`; `kind` picks the padding
// and the button content.
internal class ActionButtonItem(
    private val kind: Int,
    private val onClick: () -> Unit,
) : (ItemScope, ComposerImpl, Int) -> Unit {
    override fun invoke(item: ItemScope, composer: ComposerImpl, changed: Int) {
        when (kind) {
            0 -> {
                // Redraws unless bit 0x10 is set, bit 0x01 is clear and the composer is skipping;
                // e.g. changed = 16 masks to 16 and may skip, while changed = 17 masks to 17 and
                // always draws.
                if ((changed and 0x11) != 16 || !composer.skipping) {
                    MaterialWidgets.button(onClick, androidx.compose.foundation.layout.b_2.f(androidx.compose.foundation.layout.c_2.a, 16f), false, null, null, null, null, null, LabeledValueRow.buttonContent, composer, 805306416, 508)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if ((changed and 0x11) != 16 || !composer.skipping) {
                    MaterialWidgets.button(onClick, androidx.compose.foundation.layout.b_2.g(androidx.compose.foundation.layout.c_2.a, 16f, 8f), false, null, null, null, null, null, LabeledValueRow.insetButtonContent, composer, 805306416, 508)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
