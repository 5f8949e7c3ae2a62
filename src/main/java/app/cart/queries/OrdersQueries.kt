/*
 * Reads and writes the two order cache tables through a SqlDriver: order_summary, one row per
 * order id with amounts as Long minor units, and order_detail, one JSON string per id. Each write
 * runs one statement and then calls notifyQueries with the table it touched, under the same
 * identifier as its execute call, so queries observing that table re-run. The select methods hand
 * this object and their arguments to separate query classes, which reach the protected driver
 * through queryDriver and the driver extension.
 */
package app.cart.queries

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

/**
 * Orders.sq: the cached order_summary and order_detail tables. The query classes stand in their
 * own files ([SummariesForShopQuery], [DetailQuery], [ActiveIdsForShopQuery]).
 */
public class OrdersQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * TransacterImpl keeps `driver` protected; the extension `OrdersQueries.driver` below hands it
   * to the query classes through this.
   */
  internal val queryDriver: SqlDriver
    get() = driver

  /**
   * Each cursor row goes through RowMapper(18) and is then cast; the cast throws if the mapped
   * value is not an Order_summary.
   */
  public fun selectSummariesForShop(shop_id: String, limit: Long): Query<Order_summary> =
      SummariesForShopQuery(this, shop_id, limit) { cursor -> RowMapper(18)(cursor) as Order_summary }

  public fun selectDetail(id: String): Query<Order_detail> = DetailQuery(this, id) { cursor ->
    RowMapper(16)(cursor) as Order_detail
  }

  public fun selectActiveIdsForShop(shop_id: String): Query<String> =
      ActiveIdsForShopQuery(this, shop_id) { cursor -> RowMapper(17)(cursor) as String }

  /**
   * A row with the same id is replaced whole.
   */
  public fun upsertOrderSummary(
    id: String,
    shop_id: String,
    zone_id: String,
    status: String,
    payment_method: String,
    currency: String,
    display_currency: String,
    subtotal_minor: Long,
    delivery_fee_minor: Long,
    total_minor: Long,
    created_at: String,
    synced_at: Long,
  ): Unit {
    // Bind indexes are zero-based and follow the INSERT column list; swapping two binds of the
    // same type would store values in the wrong columns without raising any error.
    driver.execute(
        identifier = 1353009082,
        sql = """
            |INSERT OR REPLACE INTO order_summary(id, shop_id, zone_id, status, payment_method, currency, display_currency, subtotal_minor, delivery_fee_minor, total_minor, created_at, synced_at)
            |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
            """.trimMargin(),
        parameters = 12,
      ) {
        bindString(0, id)
        bindString(1, shop_id)
        bindString(2, zone_id)
        bindString(3, status)
        bindString(4, payment_method)
        bindString(5, currency)
        bindString(6, display_currency)
        bindLong(7, subtotal_minor)
        bindLong(8, delivery_fee_minor)
        bindLong(9, total_minor)
        bindString(10, created_at)
        bindLong(11, synced_at)
      }
    // Without this notice, queries observing order_summary would keep showing the rows from before
    // the write.
    notifyQueries(1353009082) { emit ->
      emit("order_summary")
    }
  }

  public fun upsertOrderDetail(
    id: String,
    json: String,
    synced_at: Long,
  ): Unit {
    driver.execute(
        identifier = 292365757,
        sql = "INSERT OR REPLACE INTO order_detail(id, json, synced_at) VALUES (?, ?, ?)",
        parameters = 3,
        binders = MixedOrderBinder(id, json, synced_at),
      )
    notifyQueries(292365757) { emit ->
      emit("order_detail")
    }
  }

  /**
   * Only order_summary is emptied; the cached details stay until deleteAllDetails runs as well.
   */
  public fun deleteAllSummaries(): Unit {
    driver.execute(1071278049, "DELETE FROM order_summary", 0)
    notifyQueries(1071278049) { emit ->
      emit("order_summary")
    }
  }

  public fun deleteAllDetails(): Unit {
    driver.execute(413128351, "DELETE FROM order_detail", 0)
    notifyQueries(413128351) { emit ->
      emit("order_detail")
    }
  }
}

/**
 * The query classes of Orders.sq read `queries.driver`.
 */
internal val OrdersQueries.driver: SqlDriver
  get() = queryDriver
