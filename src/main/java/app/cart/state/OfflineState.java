/*
 * Sync state holding two untyped lists, pending and cached; toString labels it Offline.
 */
package app.cart.state;

import java.util.ArrayList;

public record OfflineState(ArrayList pending, ArrayList cached) implements SyncState {
    @Override
    public final String toString() {
        return "Offline(pending=" + pending + ", cached=" + cached + ")";
    }
}
