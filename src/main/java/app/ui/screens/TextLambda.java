/*
 * Composable body that draws one line of plain text with E3_2.b. Kind 0 treats content as a
 * String; any other kind treats it as a ShopSummary and shows its name. content must match kind,
 * or the cast fails with a ClassCastException. In both branches, when the low two flag bits equal
 * 2 and composer.x() returns true, only composer.L() runs and no text is drawn.
 */
package app.ui.screens;

import app.cart.state.ShopSummary;

import G.E3_2;

import androidx.compose.runtime.Composer;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class TextLambda implements Function2 {

    public final int kind;
    public final Object content;

    public TextLambda(int kind, Object content) {
        this.kind = kind;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        switch (this.kind) {
            case 0: {
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.x()) {
                    composer.L();
                } else {
                    E3_2.b((String) this.content, null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 131070);
                }
                return Unit.INSTANCE;
            }
            default: {
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.x()) {
                    composer.L();
                } else {
                    E3_2.b(((ShopSummary) this.content).name, null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 131070);
                }
                return Unit.INSTANCE;
            }
        }
    }

}
