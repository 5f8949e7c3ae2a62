/*
 * Modifier extensions for backgrounds and click handling. clickable picks among a click element
 * with a node indication, a plain click element, the indication modifier followed by a click
 * element, or a composed modifier. The choice depends on the indication's type and whether an
 * interaction source was supplied. The two mask-taking helpers fill in defaults for flagged
 * parameters, then delegate.
 */
package androidx.compose.foundation;

import kotlin.jvm.functions.Function0;

import androidx.compose.ui.graphics.Shape;

import androidx.compose.foundation.Indication;
import androidx.compose.foundation.IndicationNodeFactory;

import androidx.compose.foundation.interaction.MutableInteractionSource;

import modifiers.ClickLambda;

import androidx.compose.ui.semantics.Role;

import ui.ComposedModifiers;
import androidx.compose.ui.Modifier;

public abstract class a_2 {
    public static final Modifier background(Modifier modifier, long color, Shape shape) {
        // Color and shape go into one element, so the shape also bounds the painted color.
        return modifier.then(new BackgroundElement(color, shape));
    }

    /**
     * An IndicationNodeFactory goes straight into the click element, and a null indication adds none. Any
     * other indication is applied separately before the click element.
     */
    public static final Modifier clickable(Modifier modifier, MutableInteractionSource interactionSource, Indication indication, boolean enabled, String onClickLabel, Role role, Function0 onClick) {
        Modifier clickableModifier;
        if (indication instanceof IndicationNodeFactory) {
            IndicationNodeFactory nodeIndication = (IndicationNodeFactory) indication;
            clickableModifier = new ClickableElement(interactionSource, nodeIndication, enabled, onClickLabel, role, onClick);
        } else {
            if (indication == null) {
                clickableModifier = new ClickableElement(interactionSource, null, enabled, onClickLabel, role, onClick);
            } else {
                Modifier.Companion empty = Modifier.Companion;
                // With a known source, the indication and the click element share it and stay in
                // step.
                if (interactionSource != null) {
                    clickableModifier = IndicationKt.indication(empty, interactionSource, indication)
                            .then(new ClickableElement(interactionSource, null, enabled, onClickLabel, role, onClick));
                } else {
                    // With no source, the composed lambda b_2 receives only the indication and
                    // click settings, not an interaction source.
                    clickableModifier = ComposedModifiers.composed(empty, new b_2(indication, enabled, onClickLabel, role, onClick));
                }
            }
        }
        return modifier.then(clickableModifier);
    }

    /**
     * Bit 16 of mask resets role to null; onClickLabel is always passed as null from here.
     * Example: mask 16 with any role gives a call with role null and label null.
     */
    public static Modifier clickable$default(Modifier modifier, MutableInteractionSource interactionSource, Indication indication, boolean enabled, Role role, Function0 onClick, int mask) {
        Modifier result;
        if ((mask & 16) != 0) {
            role = null;
        }
        result = clickable(modifier, interactionSource, indication, enabled, null, role, onClick);
        return result;
    }

    /**
     * Bit 1 resets enabled to true and bit 2 resets onClickLabel to null. Example: mask 3 yields
     * an enabled click with no label, wrapped in a composed modifier.
     */
    public static Modifier d(Modifier modifier, boolean enabled, String onClickLabel, Function0 onClick, int mask) {
        if ((mask & 1) != 0) {
            enabled = true;
        }
        if ((mask & 2) != 0) {
            onClickLabel = null;
        }
        return ComposedModifiers.composed(modifier, new ClickLambda(1, onClickLabel, onClick, enabled));
    }
}
