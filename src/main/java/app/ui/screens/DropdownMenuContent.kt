/*
 * Renders the text field that anchors an exposed-dropdown menu and the menu itself, as a
 * composable lambda that takes the box scope, the composer and change bits. It first decides from
 * the change bits whether this recomposition can be skipped. It then builds the field's modifier
 * from the scope's focus requester, a pointer handler and anchor semantics, which all share one
 * MenuInputState. Two callbacks are created once, stored in the composer's remembered slots and
 * reused on later recompositions. The menu opens from the expanded state, and its items are built
 * from options, onSelect and expanded.
 */
package app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.ui.DropdownTextField
import app.ui.MenuBoxScope
import app.ui.MenuInputState
import app.ui.MenuPointerHandler
import attributes.DelimiterFilter
import composition.LambdaFactory
import input.PointerInputModifiers
import app.lambda.SwitchLambda
import model.DropdownOption
import semantics.AnchorSemantics
import semantics.SemanticsModifiers
import androidx.compose.ui.Modifier

class DropdownMenuContent(
    @JvmField val option: DropdownOption?,
    @JvmField val expanded: MutableState<Boolean>,
    @JvmField val options: List<DropdownOption>,
    @JvmField val onSelect: (DropdownOption) -> Unit
) : Function3<MenuBoxScope, Composer, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        `$this$ExposedDropdownMenuBox`: MenuBoxScope,
        composer: Composer,
        dirty: Int
    ) {
        // Compose change tracking: record whether the receiver scope changed
        val dirtyCombined = if ((dirty and 0b0110) == 0) {
            // This check runs only when bits 0b0110 are clear, meaning the scope's change status
            // is not yet known; bit 0b1000 then chooses between changed and changedInstance.
            val scopeChanged = if ((dirty and 0b1000) == 0) {
                composer.changed(`$this$ExposedDropdownMenuBox`)
            } else {
                composer.changedInstance(`$this$ExposedDropdownMenuBox`)
            }
            // Changed sets 0b0100 and unchanged sets 0b0010, so a dirty of 0 with an unchanged
            // scope becomes 0b0010.
            dirty or (if (scopeChanged) 0b0100 else 0b0010)
        } else {
            dirty
        }
        // This skips only when bits 0b10 and 0b10000 are set and bit 0b1 is clear. For example,
        // 0b10010 can skip while the composer is skipping, but 0b10100 (scope changed) cannot.
        if ((dirtyCombined and 0b10011) == 0b10010 && composer.skipping) {
            composer.skipToGroupEnd(); return
        }

        // A null option shows empty text; title "A" with subtitle "B" shows "A — B".
        val selectedText = option?.let { "${it.title} — ${it.subtitle}" } ?: ""
        val focusModifier = androidx.compose.ui.focus.a_2.a(`$this$ExposedDropdownMenuBox`.focusRequester)
        val menuExpanded = `$this$ExposedDropdownMenuBox`.expanded
        // The pointer handler and the semantics both receive this one instance, so they act on the
        // same onExpandedChange and anchor target.
        val menuInputState = MenuInputState(
            0,
            `$this$ExposedDropdownMenuBox`.onExpandedChange,
            `$this$ExposedDropdownMenuBox`.anchorTarget,
            menuExpanded
        )
        val modifier = focusModifier
            .then(
                SemanticsModifiers.semantics(
                    PointerInputModifiers.pointerInput(
                        Modifier.Companion,
                        menuInputState,
                        MenuPointerHandler(menuInputState, null)
                    ),
                    false,
                    AnchorSemantics(
                        menuExpanded,
                        `$this$ExposedDropdownMenuBox`.menuDescription,
                        `$this$ExposedDropdownMenuBox`.expandedDescription,
                        `$this$ExposedDropdownMenuBox`.collapsedDescription,
                        menuInputState,
                        `$this$ExposedDropdownMenuBox`.keyboardController
                    )
                )
            )
            .then(androidx.compose.foundation.layout.c_2.a)

        // On first composition rememberedValue returns Composer.Empty, so the callback is created
        // and stored. Later passes reuse it, which depends on remember calls keeping this fixed
        // order.
        var onValueChange = composer.rememberedValue()
        val empty = Composer.Empty
        if (onValueChange === empty) {
            onValueChange = SwitchLambda(17)
            composer.updateRememberedValue(onValueChange)
        }

        DropdownTextField(
            selectedText,
            onValueChange as (String) -> Unit,
            modifier,
            false,
            true,
            null,
            OrderScreens.zoneFieldLabel,
            null,
            null,
            LambdaFactory.remember(1274826883, DelimiterFilter(8, expanded), composer),
            false,
            null,
            null,
            null,
            false,
            0,
            0,
            null,
            null,
            composer,
            806903856,
            0,
            8388008
        )

        val exposedDropdownMenuBoxScope = `$this$ExposedDropdownMenuBox`

        // Reading the state's value during composition makes a later change to expanded recompose
        // this content.
        val isExpanded = expanded.value
        var onDismiss = composer.rememberedValue()
        if (onDismiss === empty) {
            onDismiss = StateAction(expanded, 4)
            composer.updateRememberedValue(onDismiss)
        }

        // The last argument is 6 plus the scope bits shifted into place: dirtyCombined 0b0100
        // shifts to 32, survives the 0b01110000 mask, and gives 6 or 32 = 38.
        exposedDropdownMenuBoxScope.dropdownMenu(
            isExpanded,
            onDismiss as () -> Unit,
            null,
            null,
            false,
            null,
            0L,
            0.0F,
            0.0F,
            LambdaFactory.remember(
                755775708,
                ScreenContentLambda(options, onSelect, expanded, 2),
                composer
            ),
            composer,
            0b00110000,
            6 or ((dirtyCombined shl 3) and 0b01110000)
        )
    }
}
