/*
 * Renders one of four composable bodies, chosen by `kind`, from the three stored values and the
 * composer passed in. Kinds 0 and the default forward to OrderScreens.CatalogScreen and
 * OrderScreens.ShopPicker. Kind 1 builds the phone step: a field, a continue button and an
 * optional second action. Kind 2 builds the PIN change form inside a column node. The stored
 * fields are untyped and are cast on every call, so the constructor and the values given must
 * match the kind the object is built with.
 */
package app.ui.screens

import G.E3_2
import G.H3_2
import G.I3_2
import G.U_2
import G.W_2
import G.n1_2
import G.t2_2
import V.b_2
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import app.cart.state.ChangePinState
import app.cart.state.PhoneEntryController
import app.cart.state.PhoneEntryState
import app.chip.AppComponents
import app.orders.sync.BaseViewModel
import app.orders.sync.CatalogStore
import app.orders.sync.ShopListViewModel
import app.ui.input.PhoneInputHandler
import s.g_2
import s.q_2
import sync.O_2

class FormContent : (Any?, Any?)->Unit{
    /**
     * Selects the branch in invoke and fixes how source, handler and modifier are cast: 0 and any
     * value other than 1 or 2 expect a view model, a callback and a Modifier; 1 and 2 expect state
     * objects.
     */
    val kind: Int
    val source: Any?
    val handler: Any?
    val modifier: Any?

    constructor(source: BaseViewModel, handler: () -> Unit, modifier: Modifier, changed: Int, kind: Int) {
        this.kind = kind
        this.source = source
        this.handler = handler
        this.modifier = modifier
    }

    /**
     * Used for kinds 1 and 2. For kind 1, modifier holds a PhoneEntryController; for kind 2 it
     * holds the second MutableState, the new PIN.
     */
    constructor(source: Any?, handler: MutableState<*>, modifier: Any?, kind: Int) {
        this.kind = kind
        this.source = source
        this.handler = handler
        this.modifier = modifier
    }

    /**
     * p1 is the Composer and p2 the changed flags from the caller. A value of the wrong type in
     * either argument or in the stored fields throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind ){
            0 -> {
                // p2 is not passed on here; the callee always gets updateChangedFlags(1).
                OrderScreens.CatalogScreen(
                    source as CatalogStore,
                    handler as () -> Unit,
                    modifier as Modifier,
                    p1 as Composer,
                    updateChangedFlags(1))
            }
            1 -> {
                val state = source as PhoneEntryState
                val phone = handler as MutableState<Any?>
                val controller = modifier as PhoneEntryController
                val composer = p1 as Composer
                // The body is skipped only when the low two bits of p2 are 0b10 and the composer
                // reports skipping. For example, p2 = 2 skips, while p2 = 3 or p2 = 0 always runs
                // the body.
                if ((p2 as Int) and 3 == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    AppComponents.SectionDivider(Modifier.padding(bottom = 24.dp), 0f, composer, 6, 2)
                    OrderScreens.SectionTitle("رقم الجوال", null, composer, 6)
                    val shown = phone.value as String
                    val keyboardOptions = O_2(4, 123)
                    val isError = state.error != null
                    val fillWidth = Modifier.fillMaxWidth()
                    // The handler is rebuilt when the phone state object or the state or
                    // controller instance changes; otherwise the remembered one is reused.
                    // Remembered slots are matched by position, so these read and update pairs
                    // must keep their order across compositions.
                    val inputChanged = composer.changed(phone) or composer.changedInstance(state) or
                        composer.changedInstance(controller)
                    var onValueChange = composer.rememberedValue()
                    // Composer.Empty marks a slot never written, which happens on first
                    // composition.
                    if (inputChanged || onValueChange === Composer.Empty) {
                        onValueChange = PhoneInputHandler(state, controller, phone, 1)
                        composer.updateRememberedValue(onValueChange)
                    }
                    t2_2.a(shown, onValueChange as (String) -> Unit, fillWidth, false, false, null,
                        OrderScreens.phoneFieldLabel, null, null, null, isError, null, keyboardOptions, null,
                        true, 0, 0, null, null, composer, 1573248, 12779520, 8216504)
                    // An empty or whitespace-only number, such as "  ", disables the continue
                    // button.
                    val canContinue = !(phone.value as String).isBlank()
                    val busy = state.isBusy
                    val continueChanged = composer.changedInstance(controller) or composer.changed(phone)
                    var onContinue = composer.rememberedValue()
                    if (continueChanged || onContinue === Composer.Empty) {
                        onContinue = PhoneStepAction(controller, phone, 0)
                        composer.updateRememberedValue(onContinue)
                    }
                    OrderScreens.CardButton("متابعة", canContinue, busy, onContinue as () -> Unit, null, composer, 6)
                    if (state.flags.showAlternative) {
                        // The remember call inside this branch only runs when showAlternative is
                        // true. The two distinct replace-group keys keep its slot apart from the
                        // empty branch, so toggling the flag does not shift the slots that follow.
                        composer.startReplaceGroup(-1078474932)
                        val alternativeChanged = composer.changedInstance(controller) or composer.changed(phone)
                        var onAlternative = composer.rememberedValue()
                        if (alternativeChanged || onAlternative === Composer.Empty) {
                            onAlternative = PhoneStepAction(controller, phone, 1)
                            composer.updateRememberedValue(onAlternative)
                        }
                        n1_2.j(onAlternative as () -> Unit, null, false, null, null, null,
                            OrderScreens.secondaryActionContent, composer, 805306368, 510)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1078341353)
                        composer.endReplaceGroup()
                    }
                }
            }
            2 -> {
                val state = source as ChangePinState
                val currentPin = handler as MutableState<Any?>
                val newPin = modifier as MutableState<Any?>
                val composer = p1 as Composer
                if ((p2 as Int) and 3 == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Column node with 12dp spacing between the form rows
                    val measurePolicy = q_2.a(g_2(12f), b_2.p, composer, 6)
                    // The key hash, the composition locals and the materialized modifier are
                    // gathered before the node starts. The Updater then writes them into the node
                    // together with the measure policy.
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val nodeModifier = materializeModifier(composer, Modifier)
                    val factory = ComposeUiNode.Constructor
                    // createNode runs only while inserting, the first time this node is composed;
                    // later passes reuse the existing node with useNode. This node is closed by
                    // endNode at the end of the branch.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    with(Updater<ComposeUiNode>(composer)) {
                        set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                        set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                        set(keyHash, ComposeUiNode.SetCompositeKeyHash)
                        set(nodeModifier, ComposeUiNode.SetModifier)
                    }
                    // The state is read once per composition. When success is true, only the
                    // confirmation text is shown, in place of the whole form.
                    val success = state.success
                    val busy = state.isBusy
                    val error = state.error
                    if (success) {
                        composer.startReplaceGroup(-1193044943)
                        E3_2.b("تم تغيير الرمز.", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null,
                            composer, 6, 131070)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1192946146)
                        val typography = I3_2.a
                        E3_2.b("الرمز الحالي", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0,
                            (composer.consume(typography) as H3_2).k, composer, 6, 65534)
                        val currentValue = currentPin.value as String
                        var onCurrentChange = composer.rememberedValue()
                        // The callback has no keys, so it is created once and keeps the first
                        // currentPin instance it captured. Later compositions reuse it even if a
                        // different state object is passed in.
                        if (onCurrentChange === Composer.Empty) {
                            onCurrentChange = StateSetter(currentPin, 12)
                            composer.updateRememberedValue(onCurrentChange)
                        }
                        // Both PIN fields are disabled while the state is busy.
                        val enabled = !busy
                        AppComponents.PinField(currentValue, onCurrentChange as (String) -> Unit, null,
                            error != null, enabled, composer, 48, 4)
                        E3_2.b("رمز جديد", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0,
                            (composer.consume(typography) as H3_2).k, composer, 6, 65534)
                        val newValue = newPin.value as String
                        var onNewChange = composer.rememberedValue()
                        if (onNewChange === Composer.Empty) {
                            onNewChange = StateSetter(newPin, 13)
                            composer.updateRememberedValue(onNewChange)
                        }
                        // Only the current-PIN field is flagged as an error; the new-PIN field
                        // always passes false.
                        AppComponents.PinField(newValue, onNewChange as (String) -> Unit, null, false, enabled,
                            composer, 48, 12)
                        // The empty group on the no-error path keeps the group structure the same
                        // as the error path.
                        if (error == null) {
                            composer.startReplaceGroup(-1192290342)
                            composer.endReplaceGroup()
                        } else {
                            composer.startReplaceGroup(-1192290341)
                            E3_2.b(error, null, (composer.consume(W_2.a) as U_2).w, 0L, 0L, null, 0L, 0, false,
                                0, 0, (composer.consume(typography) as H3_2).l, composer, 0, 65530)
                            composer.endReplaceGroup()
                        }
                        composer.endReplaceGroup()
                    }
                    // Closes the node opened by startReusableNode. It is reached on both the
                    // success and the form paths.
                    composer.endNode()
                }
            }
            else -> {
                // Covers kind 3 and every other value that is not 0, 1 or 2. Like kind 0, it
                // ignores p2.
                OrderScreens.ShopPicker(
                    source as ShopListViewModel,
                    handler as () -> Unit,
                    modifier as Modifier,
                    p1 as Composer,
                    updateChangedFlags(1))
            }
        }
    }
}
