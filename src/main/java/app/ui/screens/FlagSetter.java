/*
 * Zero-argument callback that writes a fixed value into a shared b0_2 state each time it runs.
 * Cases 0 and 3 store TRUE, case 2 stores null, and case 1 or any other index stores FALSE; it
 * always returns Q2.D.a.
 */
package app.ui.screens;

import J.b0_2;

public final class FlagSetter implements f3.a_2 {
    public final int caseIndex;
    public final b0_2 state;
    public FlagSetter(final b0_2 state, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.state = state;
    }
    @Override
    public final Object b() {
        switch (caseIndex) {
            case 0: {
                state.setValue(Boolean.TRUE);
                break;
            }
            case 1: {
                state.setValue(Boolean.FALSE);
                break;
            }
            case 2: {
                state.setValue(null);
                break;
            }
            case 3: {
                state.setValue(Boolean.TRUE);
                break;
            }
            default: {
                state.setValue(Boolean.FALSE);
                break;
            }
        }
        return Q2.D.a;
    }
}
