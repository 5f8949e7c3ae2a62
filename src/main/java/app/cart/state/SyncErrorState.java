/*
 * Sync state pairing an AppError with two untyped lists; toString labels it SyncError and includes
 * the error's own string form.
 */
package app.cart.state;

import app.error.AppError;
import java.util.ArrayList;

public record SyncErrorState(AppError error, ArrayList pending,
                             ArrayList cached) implements SyncState {
    @Override
    public final String toString() {
        return "SyncError(error=" + error + ", pending=" + pending + ", cached=" + cached + ")";
    }
}
