/*
 * Restartable body that calls OrderScreens.ItemsList again with the stored list, loading flag,
 * selected option and selection callback. The flags it passes come from J.d_2.S(1). The kind 0
 * branch and the default branch make the same call, so kind does not change what is drawn.
 */
package app.ui.screens;

import app.payment.PaymentMethodOption;

import androidx.compose.runtime.Composer;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class ScreenLambda implements Function2 {

    public final int kind;

    public final List items;

    public final boolean loading;

    public final PaymentMethodOption selected;

    /**
     * Handed unchanged to ItemsList, which receives it as its selection callback.
     */
    public final Function1 onSelect;

    public ScreenLambda(List items, boolean loading, PaymentMethodOption selected, Function1 onSelect, int changed, int kind) {
        this.kind = kind;
        this.items = items;
        this.loading = loading;
        this.selected = selected;
        this.onSelect = onSelect;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        switch (this.kind) {
            case 0: {
                ((Number) changedArg).intValue();
                int flags = J.d_2.S(1);
                OrderScreens.ItemsList(this.items, this.loading, this.selected, this.onSelect, composer, flags);
                return Unit.INSTANCE;
            }
            default: {
                ((Number) changedArg).intValue();
                int flags = J.d_2.S(1);
                OrderScreens.ItemsList(this.items, this.loading, this.selected, this.onSelect, composer, flags);
                return Unit.INSTANCE;
            }
        }
    }

}
