/*
 * Keeps the zone table through a SqlDriver: reads map each row to a Zone, writes either replace a
 * row by id or empty the table, and every write then notifies listeners on "zone" so their queries
 * re-run.
 */
package app.cart.queries

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

/**
 * Zone.sq: the delivery zones, rewritten whole when a shop sync fetches them.
 */
public class ZoneQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * The cached zones, which give a shop its zone's name.
   */
  public fun selectAll(): Query<Zone> = Query(-563721269, arrayOf("zone"), driver, "Zone.sq",
      "selectAll", "SELECT zone.id, zone.name, zone.city, zone.is_active FROM zone") { cursor ->
    QueryLambda(10)(cursor) as Zone
  }

  public fun upsert(
    id: String,
    name: String,
    city: String,
    is_active: Long,
  ): Unit {
    driver.execute(
        identifier = 64867881,
        sql = "INSERT OR REPLACE INTO zone(id, name, city, is_active) VALUES (?, ?, ?, ?)",
        parameters = 4,
      ) {
        bindString(0, id)
        bindString(1, name)
        bindString(2, city)
        // is_active is stored as a Long, so callers pass the flag as a number.
        bindLong(3, is_active)
      }
    notifyQueries(64867881) { emit ->
      emit("zone")
    }
  }

  public fun deleteAll(): Unit {
    // The statement has no placeholders, so no binder block follows.
    driver.execute(793544892, "DELETE FROM zone", 0)
    notifyQueries(793544892) { emit ->
      emit("zone")
    }
  }
}
