/*
 * A reactive query for one shop's outbox orders whose state is not SENT, newest created_at first.
 * Listeners attach to the outbox_order table on the driver, so changes reported for that table
 * lead to execute running again. execute binds shopId as its only parameter.
 */
package app.cart.queries

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor

public class OutboxOrderVisibleForShopQuery<out T : Any>(
  public val queries: OutboxQueries,
  public val shopId: String,
  mapper: (SqlCursor) -> T,
) : Query<T>(mapper) {
  override fun addListener(listener: Listener) {
    queries.driver.addListener("outbox_order", listener = listener)
  }

  override fun removeListener(listener: Listener) {
    queries.driver.removeListener("outbox_order", listener = listener)
  }

  /**
   * Columns are selected in OutboxOrder's field order, so the mapper reads them by position from
   * 0. The 1 after mapper is the parameter count.
   */
  override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
      queries.driver.executeQuery(227_391_368,
      """SELECT outbox_order.client_key, outbox_order.shop_id, outbox_order.payload_json, outbox_order.state, outbox_order.attempt_count, outbox_order.next_attempt_at, outbox_order.last_error_code, outbox_order.last_error_message, outbox_order.server_order_id, outbox_order.total_minor, outbox_order.currency, outbox_order.line_count, outbox_order.payment_method, outbox_order.created_at, outbox_order.updated_at FROM outbox_order WHERE shop_id = ? AND state != 'SENT' ORDER BY created_at DESC""",
      mapper, 1) {
    bindString(0, shopId)
  }

  override fun toString(): String = "Outbox.sq:selectVisibleForShop"
}
