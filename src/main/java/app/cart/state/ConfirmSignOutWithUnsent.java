/*
 * Screen state holding one int count; toString passes it to DataClassUtils.wrapInt with a fixed
 * prefix and suffix.
 */
package app.cart.state;

import util.DataClassUtils;

public record ConfirmSignOutWithUnsent(int count) implements ScreenState {
    @Override
    public final String toString() {
        return DataClassUtils.wrapInt(count, "ConfirmSignOutWithUnsent(count=", ")");
    }
}
