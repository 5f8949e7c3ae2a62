/*
 * Restartable body for a single payment-method toggle row. invoke calls OrderScreens.ToggleRow
 * again with the stored method, checked and enabled flags, label and click callback. The stored
 * change flags are passed through J.d_2.S with bit 1 ORed in.
 */
package app.ui.screens;

import app.payment.PaymentMethod;

import androidx.compose.runtime.Composer;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PaymentMethodContent implements Function2 {

    public final PaymentMethod method;

    public final boolean checked;

    public final boolean enabled;

    public final String label;

    public final Function0 onClick;

    /**
     * Flags from the call that created this body; bit 1 is set on them before every call.
     */
    public final int changed;

    public PaymentMethodContent(PaymentMethod method, boolean checked, boolean enabled, String label, Function0 onClick, int changed) {
        this.method = method;
        this.checked = checked;
        this.enabled = enabled;
        this.label = label;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        int flags = J.d_2.S(this.changed | 1);
        OrderScreens.ToggleRow(this.method, this.checked, this.enabled, this.label, this.onClick, composer, flags);
        return Unit.INSTANCE;
    }

}
