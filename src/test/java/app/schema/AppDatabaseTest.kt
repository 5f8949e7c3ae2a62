/*
 * Tests AppDatabase at the SQL level: the upgrade from a version-1 file, the outbox's due-row
 * query and state changes, zone-scoped catalog search, and the sign-out wipe. Each test opens
 * AppDatabase(context, 2) on the file named AppDatabase.NAME and closes it through use. The
 * migration test first writes that file through an AndroidSqliteDriver with SchemaV1, so opening
 * version 2 afterwards upgrades it. Two helpers fill catalog and outbox rows with fixed values.
 * rowCounts reads the file through its own read-only connection.
 */
package app.schema

import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import app.Dependencies
import app.api.SharedApi
import app.orders.AuthRepository
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import orders.sync.OrderSync
import org.junit.Assert.assertEquals
import prefs.PreferenceStore
import session.SessionManager
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppDatabaseTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** Version 1: CatalogSchema's tables, but catalog_item has no image_url yet. */
    private object SchemaV1 : SqlSchema<QueryResult.Value<Unit>> {
        override val version = 1L

        override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
            // Starts from the current tables, then replaces catalog_item with the 12-column
            // version-1 shape. The kv insert below relies on the rest being left as
            // CatalogSchema.create made them.
            CatalogSchema.create(driver)
            driver.execute(null, "DROP TABLE catalog_item", 0)
            driver.execute(null, """
                CREATE TABLE catalog_item (id TEXT NOT NULL PRIMARY KEY, zone_id TEXT NOT NULL,
                  wholesaler_id TEXT NOT NULL, name TEXT NOT NULL, name_folded TEXT NOT NULL, unit TEXT NOT NULL,
                  pack_size INTEGER NOT NULL, price_minor INTEGER NOT NULL, currency TEXT NOT NULL,
                  is_active INTEGER NOT NULL, updated_at TEXT NOT NULL, sync_generation INTEGER NOT NULL)
                """, 0)
            return QueryResult.Unit
        }

        // The file is only ever created at version 1 here, so migrate has nothing to do.
        override fun migrate(driver: SqlDriver, oldVersion: Long, newVersion: Long, vararg callbacks: AfterVersion) =
            QueryResult.Unit
    }

    /**
     * Fills every other column with fixed values: wholesaler w1, 10 per BAG at 50,000 minor units
     * of YER, generation 1, and no image.
     */
    private fun AppDatabase.addItem(id: String, zone: String, name: String, folded: String, active: Long = 1L) =
        catalogQueries.upsert(id, zone, "w1", name, folded, "BAG", 10, 50_000, "YER", active, "2026-01-01T00:00:00Z", 1, null)

    /**
     * Each row is for shop s1 with an empty JSON payload and cash on delivery. createdAt fills
     * both trailing time columns.
     */
    private fun AppDatabase.addOutboxOrder(key: String, createdAt: Long) =
        outboxQueries.insertOutboxOrder(key, "s1", "{}", 50_000, "YER", 1, "CASH_ON_DELIVERY", createdAt, createdAt)

    /** Rows in each table of the database file, read beside the app's connection. */
    private fun rowCounts(): Map<String, Long> =
        SQLiteDatabase.openDatabase(context.getDatabasePath(AppDatabase.NAME).path, null, SQLiteDatabase.OPEN_READONLY).use { raw ->
            raw.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null)
                .use { c -> buildList { while (c.moveToNext()) add(c.getString(0)) } }
                .associateWith { DatabaseUtils.queryNumEntries(raw, it) }
        }

    @Test
    fun version1DatabaseMigratesToVersion2KeepingItsRows() {
        // Writes a version-1 file with one catalog row and one kv row, and closes it before
        // AppDatabase opens the same file.
        AndroidSqliteDriver(SchemaV1, context, AppDatabase.NAME).use { v1 ->
            v1.execute(null, "INSERT INTO catalog_item VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 12) {
                listOf("i1", "z1", "w1", "أرز", "ارز", "BAG").forEachIndexed { i, s -> bindString(i, s) }
                bindLong(6, 10); bindLong(7, 50_000); bindString(8, "YER"); bindLong(9, 1)
                bindString(10, "2026-01-01T00:00:00Z"); bindLong(11, 1)
            }
            v1.execute(null, "INSERT INTO kv(k, v) VALUES (?, ?)", 2) { bindString(0, "active_shop_id"); bindString(1, "s1") }
        }
        // Opening at version 2 runs the upgrade on the existing file.
        AppDatabase(context, 2).use { db ->
            val kept = db.catalogQueries.selectById("i1").executeAsOne()
            assertEquals("أرز", kept.name)
            // The old row survives with image_url null, and the next lines show that a new row can
            // store an image URL.
            assertNull(kept.image_url)
            assertEquals("s1", db.kvQueries.get("active_shop_id").executeAsOne())
            db.catalogQueries.upsert("i2", "z1", "w1", "سكر", "سكر", "BAG", 1, 900, "YER", 1, "2026-01-02T00:00:00Z", 2, "https://img.test/i2.png")
            assertEquals("https://img.test/i2.png", db.catalogQueries.selectById("i2").executeAsOne().image_url)
        }
    }

    @Test
    fun outboxGivesOnlyDuePendingRowsOldestFirstAndRetryBlockedMakesABlockedRowDue() {
        AppDatabase(context, 2).use { db ->
            val outbox = db.outboxQueries
            // Created at 100 to 400, so k1 is the oldest row and k4 the newest.
            listOf("k1" to 100L, "k2" to 200L, "k3" to 300L, "k4" to 400L).forEach { (key, at) -> db.addOutboxOrder(key, at) }
            val now = 10_000L
            // k1 becomes due at now + 60,000, k2 is blocked and k4 is in flight.
            outbox.scheduleRetry(1, now + 60_000, "NETWORK", null, now, "k1")
            outbox.markBlocked("VALIDATION", "rejected", now, "k2")
            outbox.markSending(now, "k4")
            // Only k3 is still pending and due at now, so it alone comes back.
            assertEquals("k3", outbox.selectReady(now).executeAsOne().client_key)
            outbox.markSent("o-3", now, "k3")
            // With k3 sent, nothing is due at now.
            assertNull(outbox.selectReady(now).executeAsOneOrNull())
            assertEquals("k1", outbox.selectReady(now + 60_000).executeAsOne().client_key)

            // retryBlocked makes k2 due at now with its attempt count and error cleared, and keeps
            // its payment method.
            outbox.retryBlocked(now, "k2")
            val retried = outbox.selectReady(now).executeAsOne()
            assertEquals("k2", retried.client_key)
            assertEquals(0L, retried.attempt_count)
            assertNull(retried.last_error_code)
            assertEquals("CASH_ON_DELIVERY", retried.payment_method)
            // Both k1 and k2 are due later on: the older one comes first.
            assertEquals("k1", outbox.selectReady(now + 60_000).executeAsOne().client_key)
            // The unsent count is 3: k1, k2 and the sending k4, but not the sent k3.
            assertEquals(3L, outbox.countUnsent().executeAsOne())
        }
    }

    @Test
    fun catalogSearchMatchesTheFoldedNameWithinAZone() {
        AppDatabase(context, 2).use { db ->
            db.addItem("i1", "z1", "أرز بسمتي", "ارز بسمتي")
            db.addItem("i2", "z1", "سكر", "سكر")
            db.addItem("i3", "z2", "أرز", "ارز")
            // Inactive, so every query below must leave it out.
            db.addItem("i4", "z1", "أرز قديم", "ارز قديم", active = 0L)
            // "ارز" is in no stored name, only in the folded ones.
            assertEquals(listOf("i1"), db.catalogQueries.searchByZone("z1", "ارز").executeAsList().map { it.id })
            // The zone listing skips both i3 from the other zone and the inactive i4, and the
            // count agrees.
            assertEquals(listOf("i1", "i2"), db.catalogQueries.selectByZone("z1").executeAsList().map { it.id })
            assertEquals(2L, db.catalogQueries.countByZone("z1").executeAsOne())
        }
    }

    @Test
    fun signOutWipeEmptiesEveryTable() {
        AppDatabase(context, 2).use { db ->
            db.cartQueries.insertCartLine("s1", "i1", 2, "أرز", "BAG", 10, 50_000, "YER", 1)
            db.addItem("i1", "z1", "أرز", "ارز")
            db.kvQueries.put("me_user_json", "{}")
            db.ordersQueries.upsertOrderSummary("o1", "s1", "z1", "PAID", "CASH_ON_DELIVERY", "YER", "YER", 50_000, 0, 50_000, "2026-01-01T00:00:00Z", 1)
            db.ordersQueries.upsertOrderDetail("o1", "{}", 1)
            db.addOutboxOrder("k1", 1)
            db.shopQueries.upsert("s1", "u1", "دكان", "+967700000000", "z1", "TRUSTED", 100_000, "YER", 1, 1)
            db.zoneQueries.upsert("z1", "الوسط", "صنعاء", 1)
            val before = rowCounts()
            // Eight tables, each with at least one row. The assertion message prints the counts if
            // one is empty.
            assertEquals(8, before.size)
            assertTrue(before.toString(), before.values.all { it > 0 })

            // Sign-out as the app does it (no session here, so no server call).
            val json = Json
            val api = SharedApi(OrderSync())
            val prefs = PreferenceStore().apply { sharedPreferences = context.getSharedPreferences("t", Context.MODE_PRIVATE) }
            // resetSession is the sign-out wipe.
            runBlocking { AuthRepository(db, api, api, api, SessionManager(Dependencies(prefs, json), api), json).resetSession() }
            // Comparing against the earlier keys also checks that every table still exists, now
            // holding zero rows.
            assertEquals(before.keys.associateWith { 0L }, rowCounts())
        }
    }
}
