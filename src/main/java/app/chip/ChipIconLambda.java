package app.chip;

import functions.Function2;

import runtime.RuntimeHelpers;
import runtime.UiComposer;

import ui.UiModifier;

/**
 * A restart block that replays the AppComponents WhatsApp button with its captured URL, modifier
 * and label.
 */
public final class ChipIconLambda implements Function2 {
    public final int changedFlags;
    public final UiModifier modifier;
    public final int defaultFlags;
    public final String whatsAppUrl;
    public final String label;

    public ChipIconLambda(String whatsAppUrl, UiModifier modifier, String label, int changedFlags, int defaultFlags) {
        this.whatsAppUrl = whatsAppUrl;
        this.modifier = modifier;
        this.label = label;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        UiComposer composer = (UiComposer)composerArg;
        // Bit 0 is ORed into the saved changed flags, and defaultFlags passes through unchanged.
        int changed = RuntimeHelpers.updateChangedFlags(this.changedFlags | 1);
        AppComponents.showWhatsAppButton(this.whatsAppUrl, this.modifier, this.label, composer, changed, this.defaultFlags);
        return KotlinUnit.Unit.INSTANCE;
    }
}
