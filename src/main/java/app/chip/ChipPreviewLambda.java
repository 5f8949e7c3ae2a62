/*
 * Replays one of three composables that take only a modifier, chosen by kind: 0 calls
 * showCenteredIcon, 1 calls showLoadingIndicator and any other kind calls
 * PaymentScreens.CenteredProgress. Only the modifier is kept. Each call gets fixed flags: 1 for
 * the first and third, and 7 for the loading indicator.
 */
package app.chip;

import app.ui.screens.PaymentScreens;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

import androidx.compose.ui.Modifier;

public final class ChipPreviewLambda implements Function2 {
    public final int kind;
    public final Modifier modifier;

    public ChipPreviewLambda(Modifier modifier, int changedFlags, int kind) {
        this.kind = kind;
        this.modifier = modifier;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer)composerArg;
        switch (this.kind) {
            case 0:
                AppComponents.showCenteredIcon(this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return kotlin.Unit.INSTANCE;
            case 1:
                AppComponents.showLoadingIndicator(this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(7));
                return kotlin.Unit.INSTANCE;
            default:
                PaymentScreens.CenteredProgress(this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return kotlin.Unit.INSTANCE;
        }
    }
}
