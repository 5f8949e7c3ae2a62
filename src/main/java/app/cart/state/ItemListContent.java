/*
 * List state with untyped items and two flags; it overrides hashCode but keeps the record's
 * component-wise equals, so equal values still hash equally.
 */
package app.cart.state;

import java.util.ArrayList;
import util.DataClassUtils;

public record ItemListContent(ArrayList items, boolean isSyncing,
                              boolean isStale) implements ListState {
    @Override
    public final int hashCode() {
        int hash = DataClassUtils.hashBoolean(items.hashCode() * 31, 31, isSyncing);
        // Boolean.hashCode gives 1231 for true and 1237 for false, added without a final multiply.
        return Boolean.hashCode(isStale) + hash;
    }

    @Override
    public final String toString() {
        return "Content(items=" + items + ", isSyncing=" + isSyncing + ", isStale=" + isStale + ")";
    }
}
