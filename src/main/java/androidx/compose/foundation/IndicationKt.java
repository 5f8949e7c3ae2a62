/*
 * Holds a static composition local whose default value comes from a factory singleton. It also
 * adds an indication modifier that attaches an indication in one of three ways, chosen by its
 * type.
 */
package androidx.compose.foundation;

import effects.IndicationLambda;

import androidx.compose.foundation.Indication;
import androidx.compose.foundation.IndicationNodeFactory;

import androidx.compose.foundation.interaction.InteractionSource;

import androidx.compose.runtime.StaticProvidableCompositionLocal;

import ui.ComposedModifiers;
import androidx.compose.ui.Modifier;

public abstract class IndicationKt {
    public static final StaticProvidableCompositionLocal a;

    static {
        IndicationKt$LocalIndication$1 factory = IndicationKt$LocalIndication$1.INSTANCE;
        // Static composition local: reading it where nothing provides a value yields what the
        // factory produces.
        a = new StaticProvidableCompositionLocal(factory);
    }

    /**
     * A null indication returns the modifier unchanged. An IndicationNodeFactory becomes an element, and
     * any other indication goes through a composed modifier.
     */
    public static final Modifier indication(Modifier modifier, InteractionSource interactionSource, Indication indication) {
        if (indication == null) {
            return modifier;
        }
        if (indication instanceof IndicationNodeFactory) {
            // Node factories skip composition and attach directly as a modifier element.
            return modifier.then(new IndicationModifierElement(interactionSource, (IndicationNodeFactory) indication));
        }
        // Other indications need composition to build their effect, so they are wrapped in a
        // composed modifier.
        return ComposedModifiers.composed(modifier, new IndicationLambda(indication, 2, interactionSource));
    }
}
