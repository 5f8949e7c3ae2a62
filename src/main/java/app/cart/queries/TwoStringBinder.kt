package app.cart.queries

import app.cash.sqldelight.db.SqlPreparedStatement

// Binds two string parameters; every kind binds them in the same order.
internal class TwoStringBinder(
  private val kind: Int,
  val first: String,
  val second: String,
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
    // Indexes are zero-based; first always goes to 0 and second to 1.
    when (kind) {
      0 -> {
        statement.bindString(0, first)
        statement.bindString(1, second)
      }
      else -> {
        statement.bindString(0, first)
        statement.bindString(1, second)
      }
    }
  }
}
