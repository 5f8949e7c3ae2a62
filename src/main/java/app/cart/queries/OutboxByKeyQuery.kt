/*
 * Fetches the outbox_order row whose client_key matches, selecting all fifteen columns in the
 * order the row mapper reads them by index. Listeners subscribe to outbox_order, so a re-run
 * follows any write to that table.
 */
package app.cart.queries

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor

class OutboxByKeyQuery<out RowType : Any>(
  public val queries: OutboxQueries,
  public val client_key: String,
  mapper: (SqlCursor) -> RowType,
) : Query<RowType>(mapper) {
  override fun addListener(listener: Listener) {
    queries.driver.addListener("outbox_order", listener = listener)
  }

  override fun removeListener(listener: Listener) {
    queries.driver.removeListener("outbox_order", listener = listener)
  }

  override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
      queries.driver.executeQuery(
    identifier = -565195987,
    sql = """
    |SELECT outbox_order.client_key, outbox_order.shop_id, outbox_order.payload_json, outbox_order.state, outbox_order.attempt_count, outbox_order.next_attempt_at, outbox_order.last_error_code, outbox_order.last_error_message, outbox_order.server_order_id, outbox_order.total_minor, outbox_order.currency, outbox_order.line_count, outbox_order.payment_method, outbox_order.created_at, outbox_order.updated_at FROM outbox_order WHERE client_key = ?
    """.trimMargin(),
    mapper = mapper,
    parameters = 1
  ) {
    // The key binds to the sole placeholder. Column positions 0 to 14 must stay aligned with the
    // mapper that reads them.
    bindString(0, client_key)
  }

  override fun toString(): String = "Outbox.sq:selectByKey"
}
