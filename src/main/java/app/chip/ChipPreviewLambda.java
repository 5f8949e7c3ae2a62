package app.chip;

import app.ui.screens.PaymentScreens;

import functions.Function2;

import runtime.RuntimeHelpers;
import runtime.UiComposer;

import ui.UiModifier;

/**
 * A restart block for three composables selected by kind; only the modifier is captured.
 */
public final class ChipPreviewLambda implements Function2 {
    public final int kind;
    public final UiModifier modifier;

    public ChipPreviewLambda(UiModifier modifier, int changedFlags, int kind) {
        this.kind = kind;
        this.modifier = modifier;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        UiComposer composer = (UiComposer)composerArg;
        switch (this.kind) {
            case 0:
                // Each branch passes fixed flags: 1 for showCenteredIcon and CenteredProgress, 7
                // for showLoadingIndicator.
                AppComponents.showCenteredIcon(this.modifier, composer, RuntimeHelpers.updateChangedFlags(1));
                return KotlinUnit.Unit.INSTANCE;
            case 1:
                AppComponents.showLoadingIndicator(this.modifier, composer, RuntimeHelpers.updateChangedFlags(7));
                return KotlinUnit.Unit.INSTANCE;
            default:
                PaymentScreens.CenteredProgress(this.modifier, composer, RuntimeHelpers.updateChangedFlags(1));
                return KotlinUnit.Unit.INSTANCE;
        }
    }
}
