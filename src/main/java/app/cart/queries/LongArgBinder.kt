/*
 * Statement-binding callback that binds its one Long to parameter index 0.
 */
package app.cart.queries

import app.cash.sqldelight.db.SqlPreparedStatement

class LongArgBinder(
  val value: Long,
) : Function1<SqlPreparedStatement, Unit> {
  override operator fun invoke(statement: SqlPreparedStatement) {


    statement.bindLong(0, value)
  }
}
