/*
 * Binds two strings and one Long at statement indexes 0 to 2. The three public constructors differ
 * only in where the Long argument sits, and that position decides the Long's index. Each
 * constructor stores its own kind tag for invoke to read.
 */
package app.cart.queries

import app.cash.sqldelight.db.SqlPreparedStatement

internal class MixedOrderBinder private constructor(
  private val first: String,
  private val second: String,
  private val number: Long,
  private val kind: Int,
) : (SqlPreparedStatement) -> Unit {
  constructor(number: Long, first: String, second: String) : this(first, second, number, 0)

  constructor(first: String, second: String, number: Long) : this(first, second, number, 1)

  constructor(first: String, number: Long, second: String) : this(first, second, number, 2)

  override fun invoke(statement: SqlPreparedStatement) {
    // Each kind binds in its constructor's argument order, so MixedOrderBinder(7L, "a", "b") binds
    // 7 at 0, "a" at 1 and "b" at 2.
    when (kind) {
      0 -> {
        statement.bindLong(0, number)
        statement.bindString(1, first)
        statement.bindString(2, second)
      }
      1 -> {
        statement.bindString(0, first)
        statement.bindString(1, second)
        statement.bindLong(2, number)
      }
      else -> {
        statement.bindString(0, first)
        statement.bindLong(1, number)
        statement.bindString(2, second)
      }
    }
  }
}
