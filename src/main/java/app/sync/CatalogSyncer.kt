package app.sync

import app.api.SharedApi
import app.error.UnknownCodeError
import app.orders.SyncWriteBlock
import app.schema.AppDatabase

/**
 * Pulls the zone catalog into the local mirror, page by page.
 *
 * The cursor is generation-based: the prior generation comes from
 * `catalog_generation:<zone>` in the key-value table; this run's generation is
 * the next integer. After the last page, rows with an older `sync_generation`
 * are removed.
 */
class CatalogSyncer(
    internal val db: AppDatabase,
    private val catalogApi: SharedApi,
) {
    suspend fun syncCatalog(zoneId: String) {
        val cursorKey = "catalog_generation:$zoneId"
        // A missing or unparsable value counts as generation 0, so the first sync stamps rows with
        // 1.
        val prevGen = db.kvQueries.get(cursorKey).executeAsOneOrNull()?.toLongOrNull() ?: 0L
        val newGen = prevGen + 1L
        var fetchAfter: String? = null
        var pages = 0
        while (true) {
            val response = catalogApi.listCatalog(zoneId, PAGE_SIZE, fetchAfter)
            db.transaction(body = SyncWriteBlock(response, this, zoneId, newGen))
            // A null cursor ends the loop before the page count grows, so the last page never
            // trips the cap.
            fetchAfter = response.cursor ?: break
            pages++
            if (pages >= MAX_PAGES) throw UnknownCodeError("CLIENT_CATALOG_PAGE_CAP", "catalog sync exceeded $MAX_PAGES pages", null)
        }
        // Reached only if every page succeeded; on the page cap or any error, stale rows stay and
        // the stored generation is unchanged.
        db.transaction(body = CatalogCursorUpdate(this, zoneId, newGen, System.currentTimeMillis()))
    }

    private companion object {
        private const val PAGE_SIZE = 100
        private const val MAX_PAGES = 200
    }
}
