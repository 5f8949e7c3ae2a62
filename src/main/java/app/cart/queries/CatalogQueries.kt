/*
 * Keeps the local catalog in catalog_item. upsert writes rows one at a time, each stamped with a
 * sync_generation, and deleteStaleItems then removes a zone's rows whose stamp is lower than a
 * given generation. Reads by zone see only rows with is_active = 1, while selectById returns a row
 * whatever its is_active. Each read is a Query that listens on catalog_item, and each write
 * notifies catalog_item after it runs, so an open query runs again after an upsert or delete.
 * selectById maps its columns itself; the other reads hand the cursor to RowMapper and cast the
 * result.
 */
package app.cart.queries

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class CatalogQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Indexes 0 to 12 follow the SELECT's column list, which is in Catalog_item's field order. Every
   * column except image_url is read with !!, so a NULL in any of them throws NullPointerException
   * while mapping.
   */
  public fun selectById(id: String): Query<Catalog_item> = CatalogSelectByIdQuery(id) { cursor ->
    Catalog_item(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10)!!,
      cursor.getLong(11)!!,
      cursor.getString(12)
    )
  }

  /**
   * count(*) always yields exactly one row, 0 when the zone has no active items, so this query
   * never comes back empty.
   */
  public fun countByZone(zone_id: String): Query<Long> = CatalogCountByZoneQuery(zone_id) { cursor ->
    RowMapper(6)(cursor) as Long
  }

  /**
   * [search_text] must be folded the way name_folded was (see [CatalogSearchByZoneQuery]).
   */
  public fun searchByZone(zone_id: String, search_text: String): Query<Catalog_item> =
      CatalogSearchByZoneQuery(zone_id, search_text) { cursor -> RowMapper(5)(cursor) as Catalog_item }

  /**
   * Returns every active item in the zone sorted by name, with no row limit, unlike searchByZone's
   * 200.
   */
  public fun selectByZone(zone_id: String): Query<Catalog_item> = CatalogSelectByZoneQuery(zone_id) { cursor ->
    RowMapper(8)(cursor) as Catalog_item
  }

  /**
   * A row with the same id is replaced whole, so an item moved between zones keeps one row.
   */
  public fun upsert(
    id: String,
    zone_id: String,
    wholesaler_id: String,
    name: String,
    name_folded: String,
    unit: String,
    pack_size: Long,
    price_minor: Long,
    currency: String,
    is_active: Long,
    updated_at: String,
    sync_generation: Long,
    image_url: String?,
  ): Unit {
    // The replace removes the conflicting row before inserting, so columns are never merged. A
    // null image_url here clears a stored one, and sync_generation takes this call's value, which
    // is what lets deleteStaleItems tell this run's rows apart.
    driver.execute(
        identifier = -486106602,
        sql = """
            |INSERT OR REPLACE INTO catalog_item(id, zone_id, wholesaler_id, name, name_folded, unit, pack_size, price_minor, currency, is_active, updated_at, sync_generation, image_url)
            |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
            """.trimMargin(),
        parameters = 13,
      ) {
        bindString(0, id)
        bindString(1, zone_id)
        bindString(2, wholesaler_id)
        bindString(3, name)
        bindString(4, name_folded)
        bindString(5, unit)
        bindLong(6, pack_size)
        bindLong(7, price_minor)
        bindString(8, currency)
        bindLong(9, is_active)
        bindString(10, updated_at)
        bindLong(11, sync_generation)
        // image_url may be null, and then it is stored as SQL NULL.
        bindString(12, image_url)
      }
    notifyQueries(-486106602) { emit ->
      emit("catalog_item")
    }
  }

  /**
   * Drops the zone's rows that the sync run stamped [sync_generation] did not write.
   */
  public fun deleteStaleItems(zone_id: String, sync_generation: Long): Unit {
    // With sync_generation 7, this zone's rows stamped 5 or 6 are deleted, and rows stamped 7 or
    // higher stay. Rows are matched by their stored zone_id, so an item that this run moved from
    // zone A to zone B is not removed when zone A is cleaned.
    driver.execute(
        identifier = -983703591,
        sql = "DELETE FROM catalog_item WHERE zone_id = ? AND sync_generation < ?",
        parameters = 2,
      ) {
        bindString(0, zone_id)
        bindLong(1, sync_generation)
      }
    notifyQueries(-983703591) { emit ->
      emit("catalog_item")
    }
  }

  /**
   * Removes the catalog for every zone in one statement and notifies catalog_item listeners once.
   */
  public fun deleteAll(): Unit {
    driver.execute(2077727151, "DELETE FROM catalog_item", 0)
    notifyQueries(2077727151) { emit ->
      emit("catalog_item")
    }
  }

  public inner class CatalogCountByZoneQuery<out T : Any>(
    public val zone_id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listeners attach to the whole catalog_item table, so a write in any zone makes this zone's
     * count run again too.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("catalog_item", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("catalog_item", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
          identifier = 1792115295,
          sql = "SELECT count(*) FROM catalog_item WHERE zone_id = ? AND is_active = 1",
          mapper = mapper,
          parameters = 1,
          binders = {
            bindString(0, zone_id)
          },
        )

    override fun toString(): String = "Catalog.sq:countByZone"
  }

  public inner class CatalogSearchByZoneQuery<out T : Any>(
    public val zone_id: String,
    public val search_text: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("catalog_item", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("catalog_item", listener = listener)
    }

    /**
     * name_folded is matched as a substring with LIKE, so % and _ in search_text act as wildcards,
     * and SQLite's LIKE ignores ASCII case. For example, search_text milk matches name_folded skim
     * milk. Results are sorted by name, not name_folded, and cut off at 200 rows.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
          identifier = 1827185214,
          sql =
              """
              |SELECT catalog_item.id, catalog_item.zone_id, catalog_item.wholesaler_id, catalog_item.name, catalog_item.name_folded, catalog_item.unit, catalog_item.pack_size, catalog_item.price_minor, catalog_item.currency, catalog_item.is_active, catalog_item.updated_at, catalog_item.sync_generation, catalog_item.image_url FROM catalog_item
              |WHERE zone_id = ? AND is_active = 1 AND name_folded LIKE '%' || ? || '%'
              |ORDER BY name LIMIT 200
              """.trimMargin(),
          mapper = mapper,
          parameters = 2,
          binders = {
            bindString(0, zone_id)
            bindString(1, search_text)
          },
        )

    override fun toString(): String = "Catalog.sq:searchByZone"
  }

  public inner class CatalogSelectByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("catalog_item", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("catalog_item", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
          identifier = 2095517057,
          sql =
              """
              |SELECT catalog_item.id, catalog_item.zone_id, catalog_item.wholesaler_id, catalog_item.name, catalog_item.name_folded, catalog_item.unit, catalog_item.pack_size, catalog_item.price_minor, catalog_item.currency, catalog_item.is_active, catalog_item.updated_at, catalog_item.sync_generation, catalog_item.image_url FROM catalog_item WHERE id = ?
              """.trimMargin(),
          mapper = mapper,
          parameters = 1,
          binders = {
            bindString(0, id)
          },
        )

    override fun toString(): String = "Catalog.sq:selectById"
  }

  public inner class CatalogSelectByZoneQuery<out T : Any>(
    public val zone_id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("catalog_item", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("catalog_item", listener = listener)
    }

    /**
     * Uses the same thirteen-column list as the other full-row reads, so RowMapper gets the same
     * cursor layout from each of them.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
          identifier = -547249518,
          sql =
              """
              |SELECT catalog_item.id, catalog_item.zone_id, catalog_item.wholesaler_id, catalog_item.name, catalog_item.name_folded, catalog_item.unit, catalog_item.pack_size, catalog_item.price_minor, catalog_item.currency, catalog_item.is_active, catalog_item.updated_at, catalog_item.sync_generation, catalog_item.image_url FROM catalog_item WHERE zone_id = ? AND is_active = 1 ORDER BY name
              """.trimMargin(),
          mapper = mapper,
          parameters = 1,
          binders = {
            bindString(0, zone_id)
          },
        )

    override fun toString(): String = "Catalog.sq:selectByZone"
  }
}
