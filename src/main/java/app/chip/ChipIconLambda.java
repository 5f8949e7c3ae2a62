/*
 * Keeps the arguments of one showWhatsAppButton call so it can be run again. invoke casts its
 * first argument to the Composer, rebuilds the changed flags and repeats the call with the saved
 * URL, modifier, label and default flags.
 */
package app.chip;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

import androidx.compose.ui.Modifier;

/**
 * A restart block that replays the AppComponents WhatsApp button with its captured URL, modifier
 * and label.
 */
public final class ChipIconLambda implements Function2 {
    public final int changedFlags;
    public final Modifier modifier;
    public final int defaultFlags;
    public final String whatsAppUrl;
    public final String label;

    public ChipIconLambda(String whatsAppUrl, Modifier modifier, String label, int changedFlags, int defaultFlags) {
        this.whatsAppUrl = whatsAppUrl;
        this.modifier = modifier;
        this.label = label;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer)composerArg;
        // Sets bit 0 on the stored flags before updateChangedFlags; defaultFlags is passed on
        // unchanged.
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        AppComponents.showWhatsAppButton(this.whatsAppUrl, this.modifier, this.label, composer, changed, this.defaultFlags);
        return kotlin.Unit.INSTANCE;
    }
}
