/*
 * List state holding a cached count; toString labels it Offline rather than OfflineCount.
 */
package app.cart.state;

import util.DataClassUtils;

public record OfflineCount(int cachedCount) implements ListState {
    @Override
    public final String toString() {
        return DataClassUtils.wrapInt(cachedCount, "Offline(cachedCount=", ")");
    }
}
