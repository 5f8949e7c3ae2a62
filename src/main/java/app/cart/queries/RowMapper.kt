/*
 * Turns an integer kind into one of two behaviours: reading the current cursor row into a row
 * class or a scalar, or calling a supplied callback with a table name. The kind is fixed at
 * construction, so each instance always takes the same branch. The caller must pass a SqlCursor
 * for row kinds and a (String) -> Unit for callback kinds, or the cast at the top of the branch
 * throws ClassCastException. Results come back typed Any, so callers cast them back, as
 * CartCountQuery does with Long.
 */
package app.cart.queries

/**
 * kind selects the branch in invoke, and any value outside 0 to 28 falls into the else branch.
 */
class RowMapper(
  val kind: Int,
) : Function1<Any?, Any> {
  /**
   * Columns are read by position in the order each constructor expects. A !! on a column holding
   * SQL NULL throws NullPointerException, so only the reads without !! tolerate NULL.
   */
  override fun invoke(value: Any?): Any = when (kind) {
        0 -> {
          @Suppress("UNCHECKED_CAST", "NAME_SHADOWING") val value = value as app.cash.sqldelight.db.SqlCursor
          // Cart_line takes nine non-null columns, indices 0 to 8, mixing strings and longs.
          // Reordering the selected columns would shift every one of these reads.
          app.cart.queries.Cart_line(value.getString(0)!!, value.getString(1)!!,
              value.getLong(2)!!, value.getString(3)!!, value.getString(4)!!, value.getLong(5)!!, value.getLong(6)!!,
              value.getString(7)!!, value.getLong(8)!!)
        }
        // Callback branch: it hands the table name cart_line to the callback, which is the table
        // CartCountQuery listens on, and returns Unit as its Any result.
        1 -> {
          @Suppress("UNCHECKED_CAST")
          val emit = value as (String) -> kotlin.Unit
          emit("cart_line")

          Unit
        }
        // Scalar branch: it returns column 0 as a Long, the shape CartCountQuery's cast expects
        // from count(*).
        2 -> {
          @Suppress("UNCHECKED_CAST", "NAME_SHADOWING") val value = value as app.cash.sqldelight.db.SqlCursor
          value.getLong(0)!!
        }
        3 -> {
          @Suppress("UNCHECKED_CAST")
          val emit = value as (String) -> kotlin.Unit
          emit("catalog_item")

          Unit
        }
        4 -> {
          @Suppress("UNCHECKED_CAST")
          val emit = value as (String) -> kotlin.Unit
          emit("catalog_item")

          Unit
        }
        5 -> {
          @Suppress("UNCHECKED_CAST", "NAME_SHADOWING") val value = value as app.cash.sqldelight.db.SqlCursor
          // Catalog_item reads thirteen columns, and index 12 is the only one read without !!, so
          // it alone may be NULL.
          app.cart.queries.Catalog_item(value.getString(0)!!, value.getString(1)!!, value.getString(2)!!,
              value.getString(3)!!, value.getString(4)!!, value.getString(5)!!, value.getLong(6)!!, value.getLong(7)!!,
              value.getString(8)!!, value.getLong(9)!!, value.getString(10)!!, value.getLong(11)!!, value.getString(12))
        }
        // This is the same as kind 2 and kind 24: a single Long from column 0.
        6 -> {
          @Suppress("UNCHECKED_CAST", "NAME_SHADOWING") val value = value as app.cash.sqldelight.db.SqlCursor
          value.getLong(0)!!
        }
        // Kinds 5, 7 and 8 build Catalog_item identically, so any change to that row's columns
        // must be made in all three.
        7 -> {
          @Suppress("UNCHECKED_CAST", "NAME_SHADOWING") val value = value as app.cash.sqldelight.db.SqlCursor
          app.cart.queries.Catalog_item(value.getString(0)!!, value.getString(1)!!, value.getString(2)!!,
              value.getString(3)!!, value.getString(4)!!, value.getString(5)!!, value.getLong(6)!!, value.getLong(7)!!,
              value.getString(8)!!, value.getLong(9)!!, value.getString(10)!!, value.getLong(11)!!, value.getString(12))
        }
        8 -> {
          @Suppress("UNCHECKED_CAST", "NAME_SHADOWING") val value = value as app.cash.sqldelight.db.SqlCursor
          app.cart.queries.Catalog_item(value.getString(0)!!, value.getString(1)!!, value.getString(2)!!,
              value.getString(3)!!, value.getString(4)!!, value.getString(5)!!, value.getLong(6)!!, value.getLong(7)!!,
              value.getString(8)!!, value.getLong(9)!!, value.getString(10)!!, value.getLong(11)!!, value.getString(12))
        }
        9 -> {
          @Suppress("UNCHECKED_CAST")
          val emit = value as (String) -> kotlin.Unit
          emit("catalog_item")

          Unit
        }
        // Kinds 10, 12 and 13 all report the kv table.
        10 -> {
          @Suppress("UNCHECKED_CAST")
          val emit = value as (String) -> kotlin.Unit
          emit("kv")

          Unit
        }
        11 -> {
          @Suppress("UNCHECKED_CAST", "NAME_SHADOWING") val value = value as app.cash.sqldelight.db.SqlCursor
          // This returns column 0 as a non-null String, and a NULL there throws.
          value.getString(0)!!
        }
        12 -> {
          @Suppress("UNCHECKED_CAST")
          val emit = value as (String) -> kotlin.Unit
          emit("kv")

          Unit
        }
        13 -> {
          @Suppress("UNCHECKED_CAST")
          val emit = value as (String) -> kotlin.Unit
          emit("kv")

          Unit
        }
        // Kinds 14 and 19 report order_summary, and kinds 15 and 20 report order_detail. Each
        // branch emits exactly one name.
        14 -> {
          @Suppress("UNCHECKED_CAST")
          val emit = value as (String) -> kotlin.Unit
          emit("order_summary")

          Unit
        }
        15 -> {
          @Suppress("UNCHECKED_CAST")
          val emit = value as (String) -> kotlin.Unit
          emit("order_detail")

          Unit
        }
        16 -> {
          @Suppress("UNCHECKED_CAST", "NAME_SHADOWING") val value = value as app.cash.sqldelight.db.SqlCursor
          // OrderDetailConstructor takes two strings and a Long from columns 0 to 2.
          app.cart.queries.OrderDetailConstructor(value.getString(0)!!, value.getString(1)!!,
              value.getLong(2)!!)
        }
        17 -> {
          @Suppress("UNCHECKED_CAST", "NAME_SHADOWING") val value = value as app.cash.sqldelight.db.SqlCursor
          value.getString(0)!!
        }
        18 -> {
          @Suppress("UNCHECKED_CAST", "NAME_SHADOWING") val value = value as app.cash.sqldelight.db.SqlCursor
          // Order_summary reads twelve columns, all asserted non-null: strings at 0 to 6, longs at
          // 7 to 9, a string at 10 and a long at 11.
          app.cart.queries.Order_summary(value.getString(0)!!, value.getString(1)!!, value.getString(2)!!,
              value.getString(3)!!, value.getString(4)!!, value.getString(5)!!, value.getString(6)!!, value.getLong(7)!!,
              value.getLong(8)!!, value.getLong(9)!!, value.getString(10)!!, value.getLong(11)!!)
        }
        19 -> {
          @Suppress("UNCHECKED_CAST")
          val emit = value as (String) -> kotlin.Unit
          emit("order_summary")

          Unit
        }
        20 -> {
          @Suppress("UNCHECKED_CAST")
          val emit = value as (String) -> kotlin.Unit
          emit("order_detail")

          Unit
        }
        // Kinds 21, 23, 25, 26 and 28, plus every unmatched kind, all report outbox_order.
        21 -> {
          @Suppress("UNCHECKED_CAST")
          val emit = value as (String) -> kotlin.Unit
          emit("outbox_order")

          Unit
        }
        22 -> {
          @Suppress("UNCHECKED_CAST", "NAME_SHADOWING") val value = value as app.cash.sqldelight.db.SqlCursor
          // OutboxOrder reads fifteen columns, and only indices 6, 7 and 8 are read without !!, so
          // those three alone may be NULL.
          app.cart.queries.OutboxOrder(value.getString(0)!!, value.getString(1)!!, value.getString(2)!!,
              value.getString(3)!!, value.getLong(4)!!, value.getLong(5)!!, value.getString(6), value.getString(7),
              value.getString(8), value.getLong(9)!!, value.getString(10)!!, value.getLong(11)!!, value.getString(12)!!,
              value.getLong(13)!!, value.getLong(14)!!)
        }
        23 -> {
          @Suppress("UNCHECKED_CAST")
          val emit = value as (String) -> kotlin.Unit
          emit("outbox_order")

          Unit
        }
        24 -> {
          @Suppress("UNCHECKED_CAST", "NAME_SHADOWING") val value = value as app.cash.sqldelight.db.SqlCursor
          value.getLong(0)!!
        }
        25 -> {
          @Suppress("UNCHECKED_CAST")
          val emit = value as (String) -> kotlin.Unit
          emit("outbox_order")

          Unit
        }
        26 -> {
          @Suppress("UNCHECKED_CAST")
          val emit = value as (String) -> kotlin.Unit
          emit("outbox_order")

          Unit
        }
        27 -> {
          @Suppress("UNCHECKED_CAST", "NAME_SHADOWING") val value = value as app.cash.sqldelight.db.SqlCursor
          // This is identical to kind 22, so the two must be kept in step.
          app.cart.queries.OutboxOrder(value.getString(0)!!, value.getString(1)!!, value.getString(2)!!,
              value.getString(3)!!, value.getLong(4)!!, value.getLong(5)!!, value.getString(6), value.getString(7),
              value.getString(8), value.getLong(9)!!, value.getString(10)!!, value.getLong(11)!!, value.getString(12)!!,
              value.getLong(13)!!, value.getLong(14)!!)
        }
        28 -> {
          @Suppress("UNCHECKED_CAST")
          val emit = value as (String) -> kotlin.Unit
          emit("outbox_order")

          Unit
        }
        else -> {
          // This catches every kind not listed, including negatives, and treats the argument as a
          // callback, so a cursor passed here fails the cast.
          @Suppress("UNCHECKED_CAST")
          val emit = value as (String) -> kotlin.Unit
          emit("outbox_order")

          Unit
        }
      }
}
