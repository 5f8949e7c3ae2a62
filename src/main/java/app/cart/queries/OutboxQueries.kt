package app.cart.queries

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver
import app.model.OutboxState

/**
 * Outbox.sq: orders waiting to be sent. A row goes PENDING, then SENDING, then SENT, or BLOCKED
 * after errors. The query classes stand in their own files ([ReadyOutboxQuery],
 * [OutboxByKeyQuery], [OutboxOrderVisibleForShopQuery]).
 */
public class OutboxQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * TransacterImpl keeps `driver` protected; the extension `OutboxQueries.driver` below hands it
   * to the query classes through this.
   */
  internal val queryDriver: SqlDriver
    get() = driver

  /**
   * The earliest created PENDING row whose next_attempt_at is at or before [next_attempt_at]
   * (pass the current time).
   */
  public fun selectReady(next_attempt_at: Long): Query<OutboxOrder> =
      ReadyOutboxQuery(this, next_attempt_at) { cursor -> QueryLambda(1)(cursor) as OutboxOrder }

  public fun selectByKey(client_key: String): Query<OutboxOrder> = OutboxByKeyQuery(this, client_key) { cursor ->
    RowMapper(22)(cursor) as OutboxOrder
  }

  public fun selectVisibleForShop(shopId: String): Query<OutboxOrder> =
      OutboxOrderVisibleForShopQuery(this, shopId) { cursor -> RowMapper(27)(cursor) as OutboxOrder }

  /**
   * Rows not yet SENT, of every shop: what signing out would lose.
   */
  public fun countUnsent(): Query<Long> = Query(-11093323, arrayOf("outbox_order"), driver,
      "Outbox.sq", "countUnsent", "SELECT count(*) FROM outbox_order WHERE state != 'SENT'") { cursor ->
    RowMapper(24)(cursor) as Long
  }

  /**
   * The row starts PENDING and due at once (attempt_count and next_attempt_at take their default
   * 0).
   */
  /** When the next waiting (PENDING) order is due; none when nothing waits. */
  public fun selectNextAttempt(): Query<Long> = Query(-1170394155, arrayOf("outbox_order"), driver,
      "Outbox.sq", "selectNextAttempt",
      "SELECT next_attempt_at FROM outbox_order WHERE state = 'PENDING' ORDER BY next_attempt_at LIMIT 1") { cursor ->
    cursor.getLong(0)!!
  }

  public fun insertOutboxOrder(
    client_key: String,
    shop_id: String,
    payload_json: String,
    total_minor: Long,
    currency: String,
    line_count: Long,
    payment_method: String,
    created_at: Long,
    updated_at: Long,
  ): Unit {
    driver.execute(
        identifier = 1060708461,
        sql = """
            |INSERT INTO outbox_order(client_key, shop_id, payload_json, created_at, state, updated_at, currency, total_minor, line_count, payment_method)
            |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
            """.trimMargin(),
        parameters = 10,
        binders = OutboxOrderInsertBinder(client_key, shop_id, payload_json, created_at,
            OutboxState.PENDING.name, updated_at, currency, total_minor, line_count, payment_method),
      )
    notifyQueries(1060708461) { emit ->
      emit("outbox_order")
    }
  }

  public fun markSending(updated_at: Long, client_key: String): Unit {
    driver.execute(
        identifier = -915810590,
        sql = "UPDATE outbox_order SET state = 'SENDING', updated_at = ? WHERE client_key = ?",
        parameters = 2,
      ) {
        bindLong(0, updated_at)
        bindString(1, client_key)
      }
    notifyQueries(-915810590) { emit ->
      emit("outbox_order")
    }
  }

  public fun markSent(
    server_order_id: String,
    updated_at: Long,
    client_key: String,
  ): Unit {
    driver.execute(
        identifier = -1634197232,
        sql = "UPDATE outbox_order SET state = 'SENT', server_order_id = ?, updated_at = ? WHERE client_key = ?",
        parameters = 3,
        binders = MixedOrderBinder(server_order_id, updated_at, client_key),
      )
    notifyQueries(-1634197232) { emit ->
      emit("outbox_order")
    }
  }

  /**
   * Back to PENDING, due at [next_attempt_at], with the given attempt count and last error.
   */
  public fun scheduleRetry(
    attempt_count: Long,
    next_attempt_at: Long,
    last_error_code: String?,
    last_error_message: String?,
    updated_at: Long,
    client_key: String,
  ): Unit {
    driver.execute(
        identifier = 526127142,
        sql = """
            |UPDATE outbox_order SET state = 'PENDING', attempt_count = ?, next_attempt_at = ?, last_error_code = ?, last_error_message = ?, updated_at = ?
            |WHERE client_key = ?
            """.trimMargin(),
        parameters = 6,
      ) {
        bindLong(0, attempt_count)
        bindLong(1, next_attempt_at)
        bindString(2, last_error_code)
        bindString(3, last_error_message)
        bindLong(4, updated_at)
        bindString(5, client_key)
      }
    notifyQueries(526127142) { emit ->
      emit("outbox_order")
    }
  }

  public fun markBlocked(
    last_error_code: String,
    last_error_message: String?,
    updated_at: Long,
    client_key: String,
  ): Unit {
    driver.execute(
        identifier = 1377795444,
        sql = """
            |UPDATE outbox_order SET state = 'BLOCKED', last_error_code = ?, last_error_message = ?, updated_at = ?
            |WHERE client_key = ?
            """.trimMargin(),
        parameters = 4,
      ) {
        bindString(0, last_error_code)
        bindString(1, last_error_message)
        bindLong(2, updated_at)
        bindString(3, client_key)
      }
    notifyQueries(1377795444) { emit ->
      emit("outbox_order")
    }
  }

  /**
   * A BLOCKED row goes back to PENDING, due at once, with its attempt count and last error
   * cleared. A row in any other state is left as it is.
   */
  public fun retryBlocked(updated_at: Long, client_key: String): Unit {
    driver.execute(
        identifier = 24056239,
        sql = """
            |UPDATE outbox_order SET state = 'PENDING', attempt_count = 0, next_attempt_at = 0, last_error_code = NULL, last_error_message = NULL, updated_at = ?
            |WHERE client_key = ? AND state = 'BLOCKED'
            """.trimMargin(),
        parameters = 2,
      ) {
        bindLong(0, updated_at)
        bindString(1, client_key)
      }
    notifyQueries(24056239) { emit ->
      emit("outbox_order")
    }
  }

  public fun deleteByClientKey(client_key: String): Unit {
    driver.execute(
        identifier = 1166250151,
        sql = "DELETE FROM outbox_order WHERE client_key = ?",
        parameters = 1,
        binders = StringBinder(1, client_key),
      )
    notifyQueries(1166250151) { emit ->
      emit("outbox_order")
    }
  }

  public fun deleteAll(): Unit {
    driver.execute(1471591499, "DELETE FROM outbox_order", 0)
    notifyQueries(1471591499) { emit ->
      emit("outbox_order")
    }
  }
}

/**
 * The query classes of Outbox.sq read `queries.driver`.
 */
internal val OutboxQueries.driver: SqlDriver
  get() = queryDriver
