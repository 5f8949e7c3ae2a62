package androidx.compose.foundation;

import effects.IndicationLambda;

import indications.ClickIndication;
import indications.DefaultIndicationFactory;
import indications.NodeIndication;

import interaction.Interactions;

import runtime.StaticLocal;

import ui.ComposedModifiers;
import androidx.compose.ui.Modifier;

public abstract class IndicationKt {
    /**
     * This holds the static default indication factory instance.
     */
    public static final StaticLocal a;

    static {
        DefaultIndicationFactory factory = DefaultIndicationFactory.instance;
        a = new StaticLocal(factory);
    }

    /**
     * A null indication returns the modifier unchanged. A NodeIndication becomes an element, and
     * any other indication goes through a composed modifier.
     */
    public static final Modifier indication(Modifier modifier, Interactions interactionSource, ClickIndication indication) {
        if (indication == null) {
            return modifier;
        }
        if (indication instanceof NodeIndication) {
            return modifier.then(new IndicationModifierElement(interactionSource, (NodeIndication) indication));
        }
        return ComposedModifiers.composed(modifier, new IndicationLambda(indication, 2, interactionSource));
    }
}
