/*
 * Counts the cart_line rows for one shop as an observable Long query. It runs the count through
 * the driver and attaches listeners to the cart_line table, so writes reported against that table
 * reach its observers.
 */
package app.cart.queries

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor

class CartCountQuery(
  val queries: CartQueries,
  public val shopId: String,
  mapper: RowMapper,
) : Query<Long>({ cursor -> mapper(cursor) as Long }) {
  override fun addListener(listener: Listener): Unit {
    queries.driver.addListener("cart_line", listener = listener)
  }

  override fun removeListener(listener: Listener): Unit {
    queries.driver.removeListener("cart_line", listener = listener)
  }

  // The trailing 1 is the parameter count and matches the single placeholder that bindString(0,
  // shopId) fills.
  override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
      queries.driver.executeQuery(-1_030_647_406,
      """SELECT count(*) FROM cart_line WHERE shop_id = ?""", mapper, 1) {
    bindString(0, shopId)
  }

  override fun toString(): String = "Cart.sq:countForShop"
}
