/*
 * Cooldown state holding an int seconds value, printed through DataClassUtils.wrapInt like
 * Entering.
 */
package app.cart.state;

import util.DataClassUtils;

public record ResendCooldown(int seconds) implements CooldownState {
    @Override
    public final String toString() {
        return DataClassUtils.wrapInt(seconds, "ResendCooldown(seconds=", ")");
    }
}
