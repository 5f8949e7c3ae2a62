/*
 * Cooldown state holding an int secondsLeft; toString goes through DataClassUtils.wrapInt.
 */
package app.cart.state;

import util.DataClassUtils;

public record Entering(int secondsLeft) implements CooldownState {
    @Override
    public final String toString() {
        return DataClassUtils.wrapInt(secondsLeft, "Entering(secondsLeft=", ")");
    }
}
