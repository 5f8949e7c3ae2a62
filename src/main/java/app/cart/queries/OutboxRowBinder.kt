/*
 * Binds four parameters of an outbox statement from a client key, shop id, payload and timestamp.
 * The constructor that was picked decides whether the Long goes third or last.
 */
package app.cart.queries

import app.cash.sqldelight.db.SqlPreparedStatement

// variant 0 binds the Long third, variant 1 binds it last.
class OutboxRowBinder private constructor(
  val variant: Int,
  val clientKey: String,
  val shopId: String,
  val payloadJson: String,
  val timestamp: Long,
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Chosen when the Long is the third argument. It sets variant 0, so the timestamp binds at index
   * 2 and the payload at 3.
   */
  constructor(
    clientKey: String,
    shopId: String, 
    createdAt: Long,
    payloadJson: String,
  ) : this(0, 
      clientKey,
      shopId,
      payloadJson,
      createdAt)
  /**
   * Chosen when the payload comes before the Long. It sets variant 1, so the timestamp binds at
   * index 3.
   */
  constructor(
    clientKey: String,
    shopId: String,
    payloadJson: String,
    createdAt: Long,
  ) : this(1, 
      clientKey,
      shopId,
      payloadJson,
      createdAt)

  override operator fun invoke(statement: SqlPreparedStatement) {
      // Only the two public constructors set variant, so the else branch handles variant 1.
      when (this.variant) {
        0 -> {

    statement.bindString(0, clientKey)
    statement.bindString(1, shopId)
    statement.bindLong(2, timestamp)
    statement.bindString(3, payloadJson)
        }
        else -> {

    statement.bindString(0, clientKey)
    statement.bindString(1, shopId)
    statement.bindString(2, payloadJson)
    statement.bindLong(3, timestamp)
        }
      }
  }
}
