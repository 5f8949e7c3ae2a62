/*
 * Declares version 2 of a SQLDelight SQLite schema. create builds the eight tables and four
 * indexes of the latest version in one pass. migrate carries an older database forward, pausing
 * between version ranges to run caller-supplied AfterVersion callbacks. applyMigration holds the
 * only versioned change, adding catalog_item.image_url when a range crosses from version 1 to 2.
 * Since create already includes that column, new and migrated databases end with the same columns.
 */
package app.schema

import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

/**
 * A singleton, so the schema has one shared instance.
 */
object CatalogSchema : SqlSchema<QueryResult.Value<Unit>> {
  /**
   * Each statement runs with a null statement identifier and zero bound parameters. Tables come
   * before indexes because each index names an existing table.
   */
  override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
    // The composite key allows one row per shop and catalog item, so inserting the same pair twice
    // breaks the key.
    driver.execute(null, """
        |CREATE TABLE cart_line (
        |    shop_id              TEXT    NOT NULL,
        |    catalog_item_id      TEXT    NOT NULL,
        |    qty                  INTEGER NOT NULL,
        |    name_snapshot        TEXT    NOT NULL,
        |    unit_snapshot        TEXT    NOT NULL,
        |    pack_size_snapshot   INTEGER NOT NULL,
        |    price_minor_snapshot INTEGER NOT NULL,
        |    currency_snapshot    TEXT    NOT NULL,
        |    added_at             INTEGER NOT NULL,
        |    PRIMARY KEY (shop_id, catalog_item_id)
        |)
        """.trimMargin(), 0)
    // image_url is the only nullable column here, matching the column that version 2 adds by ALTER
    // TABLE.
    driver.execute(null, """
        |CREATE TABLE catalog_item (
        |    id              TEXT    NOT NULL PRIMARY KEY,
        |    zone_id         TEXT    NOT NULL,
        |    wholesaler_id   TEXT    NOT NULL,
        |    name            TEXT    NOT NULL,
        |    name_folded     TEXT    NOT NULL,
        |    unit            TEXT    NOT NULL,
        |    pack_size       INTEGER NOT NULL,
        |    price_minor     INTEGER NOT NULL,
        |    currency        TEXT    NOT NULL,
        |    is_active       INTEGER NOT NULL,
        |    updated_at      TEXT    NOT NULL,
        |    sync_generation INTEGER NOT NULL,
        |    image_url       TEXT
        |)
        """.trimMargin(), 0)
    driver.execute(null, """
        |CREATE TABLE kv (
        |    k TEXT NOT NULL PRIMARY KEY,
        |    v TEXT NOT NULL
        |)
        """.trimMargin(), 0)
    driver.execute(null, """
        |CREATE TABLE order_summary (
        |    id                 TEXT    NOT NULL PRIMARY KEY,
        |    shop_id            TEXT    NOT NULL,
        |    zone_id            TEXT    NOT NULL,
        |    status             TEXT    NOT NULL,
        |    payment_method     TEXT    NOT NULL,
        |    currency           TEXT    NOT NULL,
        |    display_currency   TEXT    NOT NULL,
        |    subtotal_minor     INTEGER NOT NULL,
        |    delivery_fee_minor INTEGER NOT NULL,
        |    total_minor        INTEGER NOT NULL,
        |    created_at         TEXT    NOT NULL,
        |    synced_at          INTEGER NOT NULL
        |)
        """.trimMargin(), 0)
    driver.execute(null, """
        |CREATE TABLE order_detail (
        |    id        TEXT    NOT NULL PRIMARY KEY,
        |    json      TEXT    NOT NULL,
        |    synced_at INTEGER NOT NULL
        |)
        """.trimMargin(), 0)
    // attempt_count and next_attempt_at default to 0, so an insert may leave them out.
    driver.execute(null, """
        |CREATE TABLE outbox_order (
        |    client_key         TEXT    NOT NULL PRIMARY KEY,
        |    shop_id            TEXT    NOT NULL,
        |    payload_json       TEXT    NOT NULL,
        |    state              TEXT    NOT NULL,
        |    attempt_count      INTEGER NOT NULL DEFAULT 0,
        |    next_attempt_at    INTEGER NOT NULL DEFAULT 0,
        |    last_error_code    TEXT,
        |    last_error_message TEXT,
        |    server_order_id    TEXT,
        |    total_minor        INTEGER NOT NULL,
        |    currency           TEXT    NOT NULL,
        |    line_count         INTEGER NOT NULL,
        |    payment_method     TEXT    NOT NULL,
        |    created_at         INTEGER NOT NULL,
        |    updated_at         INTEGER NOT NULL
        |)
        """.trimMargin(), 0)
    driver.execute(null, """
        |CREATE TABLE shop (
        |    id               TEXT    NOT NULL PRIMARY KEY,
        |    owner_user_id    TEXT    NOT NULL,
        |    name             TEXT    NOT NULL,
        |    phone            TEXT    NOT NULL,
        |    zone_id          TEXT    NOT NULL,
        |    trust_tier       TEXT    NOT NULL,
        |    cod_cap_minor    INTEGER NOT NULL,
        |    cod_cap_currency TEXT    NOT NULL,
        |    is_active        INTEGER NOT NULL,
        |    synced_at        INTEGER NOT NULL
        |)
        """.trimMargin(), 0)
    driver.execute(null, """
        |CREATE TABLE zone (
        |    id        TEXT    NOT NULL PRIMARY KEY,
        |    name      TEXT    NOT NULL,
        |    city      TEXT    NOT NULL,
        |    is_active INTEGER NOT NULL
        |)
        """.trimMargin(), 0)
    // Indexes led by zone_id serve lookups filtered by zone, ordered or matched on name or
    // name_folded.
    driver.execute(null,
        "CREATE INDEX catalog_item_zone_name   ON catalog_item(zone_id, name)", 0)
    driver.execute(null,
        "CREATE INDEX catalog_item_zone_folded ON catalog_item(zone_id, name_folded)", 0)
    // Pairs shop_id with created_at descending, so a shop's orders can be read newest first.
    driver.execute(null,
        "CREATE INDEX order_summary_shop_created ON order_summary(shop_id, created_at DESC)",
        0)
    // Keyed on state then next_attempt_at, for selecting outbox rows in a given state by due time.
    driver.execute(null,
        "CREATE INDEX outbox_order_ready ON outbox_order(state, next_attempt_at)", 0)
    return QueryResult.Value(Unit)
  }

  /**
   * Worked case: oldVersion 1, newVersion 2 and one callback at afterVersion 1. The callback is
   * kept because 1 is in 1 until 2. applyMigration(1, 2) adds the column, lastVersion becomes 2
   * and the callback runs. The final check then finds nothing left. A callback at afterVersion 5
   * would be dropped by the filter.
   */
  override fun migrate(
    driver: SqlDriver,
    oldVersion: Long,
    newVersion: Long,
    vararg callbacks: AfterVersion,
  ): QueryResult.Value<Unit> {
    var lastVersion = oldVersion
    // Sorting makes callbacks run in ascending order, each after the schema has reached
    // afterVersion + 1.
    callbacks.filter { it.afterVersion in oldVersion until newVersion }.sortedBy {
        it.afterVersion }.forEach { callback ->
      applyMigration(driver, lastVersion, callback.afterVersion + 1L)
      lastVersion = callback.afterVersion + 1L
      callback.block(driver)
    }
    // Covers the range after the last callback, or the whole range when no callback qualified.
    if (lastVersion < newVersion) {
      applyMigration(driver, lastVersion, newVersion)
    }
    return QueryResult.Value(Unit)
  }

  /**
   * Must match what create builds; a new version needs a matching step in applyMigration.
   */
  override val version: Long
    get() = 2

  fun applyMigration(
    driver: SqlDriver,
    oldVersion: Long,
    newVersion: Long,
  ): QueryResult.Value<Unit> {
    // True for any range crossing from 1 or below to above 1, such as (0, 2) or (1, 5), while (2,
    // 3) skips it.
    if (oldVersion <= 1 && newVersion > 1) {
      driver.execute(null, "ALTER TABLE catalog_item ADD COLUMN image_url TEXT", 0)
    }
    return QueryResult.Unit
  }
}
