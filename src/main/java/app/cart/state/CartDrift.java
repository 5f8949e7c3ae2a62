/*
 * Two int counts with a toString that lists both by name.
 */
package app.cart.state;

public record CartDrift(int unavailableCount, int priceChangedCount) {
    @Override
    public final String toString() {
        return "CartDrift(unavailableCount=" + unavailableCount + ", priceChangedCount=" + priceChangedCount + ")";
    }
}
