/*
 * Composable callback that draws OrderScreens.OrderSection from the two captured lists, the flag,
 * both callbacks, the style and derived flags, using the composer passed as p1. It returns Q2.D.a.
 */
package app.ui.screens;

import V.q_2;

import java.util.ArrayList;

public final class ListContentLambda implements f3.h_2 {
    public final ArrayList items;
    public final ArrayList others;
    public final boolean flag;
    public final f3.f_2 onFirst;
    public final f3.f_2 onSecond;
    public final q_2 style;
    public final int flags;
    public ListContentLambda(final ArrayList items,
                             final ArrayList others,
                             final boolean flag,
                             final f3.f_2 onFirst,
                             final f3.f_2 onSecond,
                             final q_2 style,
                             final int flags) {
        this.items = items;
        this.others = others;
        this.flag = flag;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.style = style;
        this.flags = flags;
    }
    @Override
    public final Object invoke(final Object p1, final Object p2) {
        final J.p_2 composer = (J.p_2) p1;
        ((Integer) p2).intValue();
        // Bit 0 of the captured flags is set before passing through J.d_2.S; e.g. flags 0x6
        // becomes 0x7.
        final int changed = J.d_2.S(flags | 0x1);
        OrderScreens.OrderSection(items, others, flag, onFirst, onSecond, style, composer, changed);
        return Q2.D.a;
    }
}
