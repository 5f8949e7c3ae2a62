/*
 * Composable callback built around an OrderNavigator. caseIndex 0 calls G.v_2.b with
 * OrderScreens.topBarTitle and a NavBarAppBarLambda of index 1; any other index calls i2_2.a with
 * a NavBarAppBarLambda of index 0.
 */
package app.ui.screens;

import app.orders2.OrderNavigator;

import G.i2_2;

public final class PageContentLambda implements f3.h_2 {
    public final int caseIndex;
    public final OrderNavigator navigator;
    public PageContentLambda(final OrderNavigator navigator, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.navigator = navigator;
    }
    @Override
    public final Object invoke(final Object p1, final Object p2) {
        switch (caseIndex) {
            case 0: {
                        final J.p_2 composer = (J.p_2) p1;
                        // When the low two bits of p2 equal 2 and composer.x() is true, only
                        // composer.L() runs; e.g. p2 = 6 gives 6 & 3 = 2.
                        if ((((Integer) p2).intValue() & 0x3) == 0x2 && composer.x()) {
                            composer.L();
                        } else {
                            G.v_2.b(OrderScreens.topBarTitle, null, null, R.f_2.b(565915816, new NavBarAppBarLambda(navigator, 1), composer), 0.0F, null, null, composer, 3078, 246);
                        }
                        return Q2.D.a;
                    }

            default: {
                        final J.p_2 composer = (J.p_2) p1;
                        // Same guard as case 0; the other branch wraps index 0 rather than 1, so
                        // the two cases build different lambdas over one navigator.
                        if ((((Integer) p2).intValue() & 0x3) == 0x2 && composer.x()) {
                            composer.L();
                        } else {
                            i2_2.a(null, 0L, 0L, 0.0F, null, R.f_2.b(-1501775023, new NavBarAppBarLambda(navigator, 0), composer), composer, 196608);
                        }
                        return Q2.D.a;
                    }
        }
    }
}
