package androidx.compose.foundation;

import androidx.compose.foundation.interaction.MutableInteractionSource;

import androidx.compose.ui.Modifier;

public abstract class FocusableKt {
    static {
        new FocusableKt$FocusableInNonTouchModeElement$1();
    }

    /**
     * When disabled, Modifier.Companion is added instead of a focus element, and interactionSource goes
     * unused.
     */
    public static final Modifier focusable(Modifier modifier, boolean enabled, MutableInteractionSource interactionSource) {
        Modifier element;
        if (enabled) {
            element = new FocusableElement(interactionSource);
        } else {
            element = Modifier.Companion;
        }
        return modifier.then(element);
    }

}
