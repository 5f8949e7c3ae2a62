/*
 * Reactive query that returns the ids of one shop's orders whose status is not one of the four
 * listed finished states, newest created_at first. Listeners attach to the order_summary table, so
 * observers can re-run the query after writes to it.
 */
package app.cart.queries

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor

class ActiveIdsForShopQuery<out RowType : Any>(
  public val queries: OrdersQueries,
  public val shop_id: String,
  mapper: (SqlCursor) -> RowType,
) : Query<RowType>(mapper) {
  override fun addListener(listener: Listener) {
    queries.driver.addListener("order_summary", listener = listener)
  }

  override fun removeListener(listener: Listener) {
    queries.driver.removeListener("order_summary", listener = listener)
  }

  override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
      queries.driver.executeQuery(
    identifier = -186684272,
    sql = """
    |SELECT id FROM order_summary
    |WHERE shop_id = ? AND status NOT IN ('DELIVERED', 'REJECTED', 'CANCELLED', 'REFUNDED')
    |ORDER BY created_at DESC
    """.trimMargin(),
    mapper = mapper,
    parameters = 1
  ) {
    // The shop id fills the only placeholder at index 0, and the excluded statuses are literals in
    // the SQL.
    bindString(0, shop_id)
  }

  override fun toString(): String = "Orders.sq:selectActiveIdsForShop"
}
