/*
 * Runs one catalog sync for the store's zone and publishes its outcome.
 */
package app.orders.sync

import app.cart.state.OfflineCount
import app.cart.state.CatalogSyncError
import app.error.AppError
import app.error.ServerException

internal suspend fun syncJob(states: CatalogStore) {
    val zoneId = states.zoneId
    try {
        states.catalogSync.syncCatalog(zoneId)
        states.loading = false
        // Clearing loading before the reload makes the list show the fresh rows as no longer
        // syncing.
        states.loadFromDatabase()
    } catch (failure: AppError) {
        states.loading = false
        val offlineCount = states.catalogRepository.database.catalogQueries
            .countByZone(zoneId)
            .executeAsOne().toInt()
        // On failure the list is replaced: a ServerException gives OfflineCount and any other
        // AppError gives CatalogSyncError, both with the zone's stored row count.
        states.updateState(
            when (failure) {
                is ServerException -> OfflineCount(offlineCount)
                else -> CatalogSyncError(failure, offlineCount)
            }
        )
    }
}
