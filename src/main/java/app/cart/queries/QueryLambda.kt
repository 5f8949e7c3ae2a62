/*
 * Cases that notify cast their argument to a String callback and emit one table name. Cases that
 * map cast it to SqlCursor and read fixed column positions into a value. Pairing a caseIndex with
 * the wrong kind of argument makes the cast or the call throw.
 */
package app.cart.queries

import app.cash.sqldelight.db.SqlCursor

// Several small callbacks in one class: caseIndex picks a table-change emitter or a cursor row mapper.
class QueryLambda(val caseIndex: Int): Function1<Any?, Any?> {
  override operator fun invoke(cursor: Any?): Any? {
    return when (caseIndex) {
          0 -> {
      val emit = cursor as Function1<String, Unit>

    // Cases 0, 2, 3 and 4 all emit outbox_order.
    emit("outbox_order")
          }
          1 -> {
      val cursor = cursor as SqlCursor

    // Reads columns 0 to 14 in the outbox SELECT order. Columns 6 to 8 may be null, and !! asserts
    // that every other column is non-null.
    OutboxOrder(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9)!!,
      cursor.getString(10)!!,
      cursor.getLong(11)!!,
      cursor.getString(12)!!,
      cursor.getLong(13)!!,
      cursor.getLong(14)!!
    )
          }
          2 -> {
      val emit = cursor as Function1<String, Unit>

    emit("outbox_order")
          }
          3 -> {
      val emit = cursor as Function1<String, Unit>

    emit("outbox_order")
          }
          4 -> {
      val emit = cursor as Function1<String, Unit>

    emit("outbox_order")
          }
          5 -> {
      val cursor = cursor as SqlCursor

    // Reads ten columns, all asserted non-null. Only columns 6, 8 and 9 are read as Long.
    Shop(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!
    )
          }
          6 -> {
      val cursor = cursor as SqlCursor

    // Builds a Shop with the same mapping as case 5.
    Shop(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!
    )
          }
          7 -> {
      val emit = cursor as Function1<String, Unit>

    // Cases 7 and 8 both emit shop.
    emit("shop")
          }
          8 -> {
      val emit = cursor as Function1<String, Unit>

    emit("shop")
          }
          9 -> {
      val cursor = cursor as SqlCursor

    // Yields column 0 as a bare Long rather than as a row object.
    cursor.getLong(0)!!
          }
          10 -> {
      val cursor = cursor as SqlCursor

    // Reads four non-null columns, the last one as Long.
    ZoneFactory(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getLong(3)!!
    )
          }
          else -> {
      // Every index above 10 lands here and emits zone.
      val emit = cursor as Function1<String, Unit>

    emit("zone")
          }
    }
  }
}
