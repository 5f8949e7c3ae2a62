package app.sync

import app.cash.sqldelight.TransactionWithoutReturn

/**
 * Transaction body that finishes a catalog sync for one zone.
 *
 * Used by CatalogSyncer after the last catalog page has been written.
 */
internal class CatalogCursorUpdate(
    private val catalog: CatalogSyncer,
    private val zoneId: String,
    private val generation: Long,
    private val syncedAt: Long,
) : (TransactionWithoutReturn) -> Unit {
    /**
     * Runs inside one transaction, so stale rows are deleted and the cursor advances together or
     * not at all.
     */
    override fun invoke(tx: TransactionWithoutReturn) {
        // Delete catalog rows that were not stamped with the current generation.
        catalog.db.catalogQueries.deleteStaleItems(zoneId, generation)
        // Same key that CatalogSyncer reads, so the next sync starts from this generation plus
        // one.
        catalog.db.kvQueries.put("catalog_generation:$zoneId", generation.toString())
        catalog.db.kvQueries.put("catalog_synced_at:$zoneId", syncedAt.toString())
    }
}
