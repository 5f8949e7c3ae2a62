/*
 * Sync state with two untyped lists and a syncing flag. Record components keep the caller's list
 * references, so later changes to those lists show through.
 */
package app.cart.state;

import java.util.ArrayList;

public record ContentState(ArrayList pending, ArrayList orders, boolean isSyncing) implements SyncState {
    @Override
    public final String toString() {
        return "Content(pending=" + pending + ", orders=" + orders + ", isSyncing=" + isSyncing + ")";
    }
}
