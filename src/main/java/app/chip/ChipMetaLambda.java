/*
 * Keeps the modifier, icon size and flags of one showLogo call, and repeats that call when invoked
 * with a Composer.
 */
package app.chip;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

import androidx.compose.ui.Modifier;

/**
 * A restart block that replays showLogo with the captured modifier and icon size.
 */
public final class ChipMetaLambda implements Function2 {
    public final Modifier modifier;
    public final int changedFlags;
    public final float iconSize;
    public final int defaultFlags;

    public ChipMetaLambda(Modifier modifier, float iconSize, int changedFlags, int defaultFlags) {
        this.modifier = modifier;
        this.iconSize = iconSize;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer)composerArg;
        // Only changedFlags gets bit 0 and goes through updateChangedFlags. defaultFlags is handed
        // on exactly as it was stored.
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        AppComponents.showLogo(this.modifier, this.iconSize, composer, changed, this.defaultFlags);
        return kotlin.Unit.INSTANCE;
    }
}
