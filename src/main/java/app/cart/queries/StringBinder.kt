/*
 * Binds one string at index 0 of a prepared statement. Every kind, including any unexpected value,
 * binds it the same way.
 */
package app.cart.queries

import app.cash.sqldelight.db.SqlPreparedStatement

internal class StringBinder(
  private val kind: Int,
  val value: String,
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    when (kind) {
      0 -> {
        statement.bindString(0, value)
      }
      1 -> {
        statement.bindString(0, value)
      }
      else -> {
        statement.bindString(0, value)
      }
    }
  }
}
