/*
 * Binds the ten values of an outbox order insert to a prepared statement. Two public constructors
 * pass through one private one, which stores the values and a kind tag. invoke then binds in the
 * argument order of whichever constructor was called. The two constructors take their parameter
 * types in different orders, so the compiler picks the kind from the argument types.
 */
package app.cart.queries

import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * The public constructors set kind to 0 or 1. Any value other than 0 binds in the kind 1 order.
 */
internal class OutboxOrderInsertBinder private constructor(
  val clientKey: String,
  val shopId: String,
  val payloadJson: String,
  val createdAt: Long,
  val state: String,
  val updatedAt: Long,
  val currency: String,
  val totalMinor: Long,
  val lineCount: Long,
  val paymentMethod: String,
  private val kind: Int,
) : (SqlPreparedStatement) -> Unit {
  /**
   * In kind 0, createdAt comes before payloadJson and totalMinor before currency. Those two pairs
   * therefore bind at indexes 2 and 3 and at 6 and 7 in that order.
   */
  constructor(
    clientKey: String,
    shopId: String,
    createdAt: Long,
    payloadJson: String,
    state: String,
    updatedAt: Long,
    totalMinor: Long,
    currency: String,
    lineCount: Long,
    paymentMethod: String,
  ) : this(clientKey, shopId, payloadJson, createdAt, state, updatedAt, currency, totalMinor, lineCount, paymentMethod, 0)

  constructor(
    clientKey: String,
    shopId: String,
    payloadJson: String,
    createdAt: Long,
    state: String,
    updatedAt: Long,
    currency: String,
    totalMinor: Long,
    lineCount: Long,
    paymentMethod: String,
  ) : this(clientKey, shopId, payloadJson, createdAt, state, updatedAt, currency, totalMinor, lineCount, paymentMethod, 1)

  /**
   * Index i receives the i-th argument of whichever public constructor built this binder, so
   * moving an argument there moves its value to another SQL parameter. Indexes run 0 to 9.
   */
  override fun invoke(statement: SqlPreparedStatement) {
    when (kind) {
      0 -> {
        statement.bindString(0, clientKey)
        statement.bindString(1, shopId)
        statement.bindLong(2, createdAt)
        statement.bindString(3, payloadJson)
        statement.bindString(4, state)
        statement.bindLong(5, updatedAt)
        statement.bindLong(6, totalMinor)
        statement.bindString(7, currency)
        statement.bindLong(8, lineCount)
        statement.bindString(9, paymentMethod)
      }
      else -> {
        statement.bindString(0, clientKey)
        statement.bindString(1, shopId)
        statement.bindString(2, payloadJson)
        statement.bindLong(3, createdAt)
        statement.bindString(4, state)
        statement.bindLong(5, updatedAt)
        statement.bindString(6, currency)
        statement.bindLong(7, totalMinor)
        statement.bindLong(8, lineCount)
        statement.bindString(9, paymentMethod)
      }
    }
  }
}
