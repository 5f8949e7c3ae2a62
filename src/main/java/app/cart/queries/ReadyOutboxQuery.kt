/*
 * Picks the next outbox_order row due for sending: state PENDING with next_attempt_at at or before
 * the bound time, oldest created_at first, at most one row. When nothing is due, the cursor yields
 * no rows. Listening on outbox_order lets observers re-run the query after writes.
 */
package app.cart.queries

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor

class ReadyOutboxQuery<out RowType : Any>(
  public val queries: OutboxQueries,
  public val next_attempt_at: Long,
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
    identifier = -550994360,
    sql = """
    |SELECT outbox_order.client_key, outbox_order.shop_id, outbox_order.payload_json, outbox_order.state, outbox_order.attempt_count, outbox_order.next_attempt_at, outbox_order.last_error_code, outbox_order.last_error_message, outbox_order.server_order_id, outbox_order.total_minor, outbox_order.currency, outbox_order.line_count, outbox_order.payment_method, outbox_order.created_at, outbox_order.updated_at FROM outbox_order WHERE state = 'PENDING' AND next_attempt_at <= ? ORDER BY created_at LIMIT 1
    """.trimMargin(),
    mapper = mapper,
    parameters = 1
  ) {
    // The bound value must use the same units as the stored next_attempt_at. For example, a row
    // stored at 1000 is picked when 1000 is bound but not when 999 is bound.
    bindLong(0, next_attempt_at)
  }

  override fun toString(): String = "Outbox.sq:selectReady"
}
