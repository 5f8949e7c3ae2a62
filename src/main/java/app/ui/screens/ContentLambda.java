/*
 * Restartable composable body that calls one of two OrderScreens functions again with stored
 * arguments: kind 0 calls ErrorCard and any other kind calls OrderDetailContent. The shared Object
 * fields are cast back inside invoke. So each field must hold the type its branch casts to, or the
 * call fails with a ClassCastException.
 */
package app.ui.screens;

import app.cart.state.OrderDetailView;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import Q2.e_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import java.util.List;

/**
 * One class for two bodies, chosen by the constructor. Kind 0 holds title, message, modifier and
 * content. Kind 1 holds detail, actions and two callbacks.
 */
public final class ContentLambda implements Function2 {

    /**
     * The constructors set only 0 or 1, but the switch sends every value other than 0 to the
     * detail branch.
     */
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final boolean flag;
    public final Object extra;
    /**
     * Holds the R.a_2 content for kind 0 and the second Function0 for kind 1, so e_2 must be a
     * supertype of both.
     */
    public final e_2 action;
    /**
     * Change flags from the creating call; invoke ORs in 1 before passing them through J.d_2.S.
     */
    public final int changed;

    public ContentLambda(String title, boolean flag, String message, V.q_2 modifier, R.a_2 content, int changed) {
        this.kind = 0;
        this.primary = title;
        this.flag = flag;
        this.secondary = message;
        this.extra = modifier;
        this.action = content;
        this.changed = changed;
    }

    public ContentLambda(OrderDetailView detail, List actions, boolean flag, Function0 onFirst, Function0 onSecond, int changed) {
        this.kind = 1;
        this.primary = detail;
        this.secondary = actions;
        this.flag = flag;
        this.extra = onFirst;
        this.action = onSecond;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        switch (this.kind) {
            case 0: {
                ((Number) changedArg).intValue();
                int flags = J.d_2.S(this.changed | 1);
                OrderScreens.ErrorCard((String) this.primary, this.flag, (String) this.secondary, (V.q_2) this.extra, (R.a_2) this.action, composer, flags);
                return Unit.INSTANCE;
            }
            default: {
                ((Number) changedArg).intValue();
                int flags = J.d_2.S(this.changed | 1);
                OrderScreens.OrderDetailContent((OrderDetailView) this.primary, (List) this.secondary, this.flag, (Function0) this.extra, (Function0) this.action, composer, flags);
                return Unit.INSTANCE;
            }
        }
    }

}
