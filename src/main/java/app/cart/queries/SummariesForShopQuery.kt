/*
 * Lists up to limit order_summary rows for one shop, newest created_at first. It selects all
 * twelve columns in the same order Order_summary declares them. Listening on order_summary lets
 * observers refresh after writes.
 */
package app.cart.queries

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor

class SummariesForShopQuery<out RowType : Any>(
  public val queries: OrdersQueries,
  public val shop_id: String,
  public val limit: Long,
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
    identifier = -1157158050,
    sql = """
    |SELECT order_summary.id, order_summary.shop_id, order_summary.zone_id, order_summary.status, order_summary.payment_method, order_summary.currency, order_summary.display_currency, order_summary.subtotal_minor, order_summary.delivery_fee_minor, order_summary.total_minor, order_summary.created_at, order_summary.synced_at FROM order_summary WHERE shop_id = ? ORDER BY created_at DESC LIMIT ?
    """.trimMargin(),
    mapper = mapper,
    parameters = 2
  ) {
    bindString(0, shop_id)
    // Index 1 fills the LIMIT placeholder, which is why parameters is 2. With limit 20 and 35
    // matching rows, only the 20 newest are returned.
    bindLong(1, limit)
  }

  override fun toString(): String = "Orders.sq:selectSummariesForShop"
}
