/*
 * Singleton cart state with no fields, shared through INSTANCE; its hash code and string form are
 * fixed constants.
 */
package app.cart.state;

public record BlockedMixedCurrency() implements CartState {
    public static final BlockedMixedCurrency INSTANCE = new BlockedMixedCurrency();

    @Override
    public final int hashCode() {
        return 1876973874;
    }

    @Override
    public final String toString() {
        return "BlockedMixedCurrency";
    }
}
