/*
 * Runs the catalog syncer twice against a local test backend and checks its generation scheme:
 * each run stamps every stored row with a new generation number, rows left from an older run are
 * deleted, and the zone's current generation is saved in the key-value table.
 */
package app.orders

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.schema.AppDatabase
import app.sync.CatalogSyncer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.startBackend

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CatalogSyncTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun syncStampsEveryPageWithTheRunsGenerationAndDropsRowsOfAnOlderOne() {
        val backend = startBackend(context)
        val session = BackendSession(context, "+967700000001")
        try {
            // 8 seeded items and 150 more: two pages of at most 100.
            repeat(150) { backend.addItem("z-sanaa", "n-%03d".format(it), "صنف $it", 1_000) }
            AppDatabase(context, 2).use { db ->
                val syncer = CatalogSyncer(db, session.api)
                runBlocking { syncer.syncCatalog("z-sanaa") }
                val first = db.catalogQueries.selectByZone("z-sanaa").executeAsList()
                // 8 seeded plus 150 added; reaching 158 shows both pages were stored.
                assertEquals(158, first.size)
                assertEquals(setOf(1L), first.map { it.sync_generation }.toSet())

                // Removed on the server, c-101 is not fetched again, so only its old-generation
                // row is left to be dropped.
                backend.dropItem("c-101")
                runBlocking { syncer.syncCatalog("z-sanaa") }
                assertNull(db.catalogQueries.selectById("c-101").executeAsOneOrNull())
                val second = db.catalogQueries.selectByZone("z-sanaa").executeAsList()
                assertEquals(157, second.size)
                assertEquals(setOf(2L), second.map { it.sync_generation }.toSet())
                // The generation is kept as a string under a per-zone key.
                assertEquals("2", db.kvQueries.get("catalog_generation:z-sanaa").executeAsOne())
            }
        } finally {
            session.client.close()
            backend.stop()
        }
    }
}
