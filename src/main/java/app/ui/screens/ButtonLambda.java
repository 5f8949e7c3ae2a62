/*
 * Restartable body that calls OrderScreens.CardButton again with the stored text, enabled and busy
 * flags, click callback and modifier. The flags it passes come from J.d_2.S(7).
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ButtonLambda implements Function2 {

    public final String text;

    public final boolean enabled;

    public final boolean busy;

    /**
     * Passed through unchanged as the button's click handler.
     */
    public final Function0 onClick;

    /**
     * Passed through unchanged as the button's modifier.
     */
    public final V.q_2 modifier;

    public ButtonLambda(String text, boolean enabled, boolean busy, Function0 onClick, V.q_2 modifier, int changed) {
        this.text = text;
        this.enabled = enabled;
        this.busy = busy;
        this.onClick = onClick;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        int flags = J.d_2.S(7);
        OrderScreens.CardButton(this.text, this.enabled, this.busy, this.onClick, this.modifier, composer, flags);
        return Unit.INSTANCE;
    }

}
