/*
 * Looks up the order_detail row with a given id, selecting id, json and synced_at in that order
 * for the mapper. Listeners attach to the order_detail table.
 */
package app.cart.queries

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor

class DetailQuery<out RowType : Any>(
  public val queries: OrdersQueries,
  public val id: String,
  mapper: (SqlCursor) -> RowType,
) : Query<RowType>(mapper) {
  override fun addListener(listener: Listener) {
    queries.driver.addListener("order_detail", listener = listener)
  }

  override fun removeListener(listener: Listener) {
    queries.driver.removeListener("order_detail", listener = listener)
  }

  override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
      queries.driver.executeQuery(
    identifier = 1904686964,
    sql = """SELECT order_detail.id, order_detail.json, order_detail.synced_at FROM order_detail WHERE id = ?""",
    mapper = mapper,
    parameters = 1
  ) {
    // Index 0 fills the single placeholder in the WHERE clause.
    bindString(0, id)
  }

  override fun toString(): String = "Orders.sq:selectDetail"
}
