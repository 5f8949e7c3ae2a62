package app.chip;

import functions.Function2;

import runtime.RuntimeHelpers;
import runtime.UiComposer;

import ui.UiModifier;

/**
 * A restart block that replays showLogo with the captured modifier and icon size.
 */
public final class ChipMetaLambda implements Function2 {
    public final UiModifier modifier;
    public final int changedFlags;
    public final float iconSize;
    public final int defaultFlags;

    public ChipMetaLambda(UiModifier modifier, float iconSize, int changedFlags, int defaultFlags) {
        this.modifier = modifier;
        this.iconSize = iconSize;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        UiComposer composer = (UiComposer)composerArg;
        // Only changedFlags goes through updateChangedFlags. defaultFlags passes as is, and
        // changedArg is ignored.
        int changed = RuntimeHelpers.updateChangedFlags(this.changedFlags | 1);
        AppComponents.showLogo(this.modifier, this.iconSize, composer, changed, this.defaultFlags);
        return KotlinUnit.Unit.INSTANCE;
    }
}
