/*
 * Stores string values under string keys in the kv table. Writes replace or delete rows and then
 * notify kv, and the read returns a Query that listens on kv. An observer of one key therefore
 * runs again after a change to any key.
 */
package app.cart.queries

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class KvQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * A missing key yields no rows; a NULL v throws NullPointerException from the !! while mapping.
   */
  public fun `get`(k: String): KvGetQuery<String> = KvGetQuery(k) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * A put that conflicts on a uniqueness constraint replaces the earlier row instead of failing.
   */
  public fun `put`(k: String, v: String): Unit {
    driver.execute(
        identifier = -1263325982,
        sql = "INSERT OR REPLACE INTO kv(k, v) VALUES (?, ?)",
        parameters = 2,
      ) {
        bindString(0, k)
        bindString(1, v)
      }
    notifyQueries(-1263325982) { emit ->
      emit("kv")
    }
  }

  public fun remove(k: String): Unit {
    driver.execute(
        identifier = 1096468945,
        sql = "DELETE FROM kv WHERE k = ?",
        parameters = 1,
      ) {
        bindString(0, k)
      }
    notifyQueries(1096468945) { emit ->
      emit("kv")
    }
  }

  public fun deleteAll(): Unit {
    driver.execute(-1139792547, "DELETE FROM kv", 0)
    notifyQueries(-1139792547) { emit ->
      emit("kv")
    }
  }

  public inner class KvGetQuery<out T : Any>(
    public val k: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("kv", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("kv", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
          identifier = -1263335127,
          sql = "SELECT v FROM kv WHERE k = ?",
          mapper = mapper,
          parameters = 1,
          binders = {
            bindString(0, k)
          },
        )

    override fun toString(): String = "Kv.sq:get"
  }
}
