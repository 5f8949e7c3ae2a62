package androidx.compose.foundation;

import interaction.MutableInteractions;

import ui.EmptyModifier;
import androidx.compose.ui.Modifier;

public abstract class FocusableKt {
    static {
        new FocusableKt$FocusableInNonTouchModeElement$1();
    }

    /**
     * When disabled, EmptyModifier is added instead of a focus element, and interactionSource goes
     * unused.
     */
    public static final Modifier focusable(Modifier modifier, boolean enabled, MutableInteractions interactionSource) {
        Modifier element;
        if (enabled) {
            element = new FocusableElement(interactionSource);
        } else {
            element = EmptyModifier.instance;
        }
        return modifier.then(element);
    }

}
