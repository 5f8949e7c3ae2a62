package app.chip;

import functions.Function2;

import runtime.RuntimeHelpers;
import runtime.UiComposer;

import ui.UiModifier;

/**
 * A restart block that replays the AppComponents button with its captured title, modifier and
 * description.
 */
public final class ChipIconLambda implements Function2 {
    public final int changedFlags;
    public final UiModifier modifier;
    public final int defaultFlags;
    public final String title;
    public final String contentDescription;

    public ChipIconLambda(String title, UiModifier modifier, String contentDescription, int changedFlags, int defaultFlags) {
        this.title = title;
        this.modifier = modifier;
        this.contentDescription = contentDescription;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        UiComposer composer = (UiComposer)composerArg;
        // Bit 0 is ORed into the saved changed flags, and defaultFlags passes through unchanged.
        int changed = RuntimeHelpers.updateChangedFlags(this.changedFlags | 1);
        AppComponents.showWhatsAppButton(this.title, this.modifier, this.contentDescription, composer, changed, this.defaultFlags);
        return KotlinUnit.Unit.INSTANCE;
    }
}
