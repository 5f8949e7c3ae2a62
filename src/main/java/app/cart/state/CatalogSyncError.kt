package app.cart.state

import app.error.AppError

/** A sync failure, with the number of cached entries. */
data class CatalogSyncError(val error: AppError, val cachedCount: Int) : ListState {
    /**
     * Prints "SyncError(...)"; cachedCount appears as given, even zero.
     */
    override fun toString(): String = "SyncError(error=$error, cachedCount=$cachedCount)"
}
