/*
 * Reads and writes the cart_line table, where each row is one catalog item in one shop's cart,
 * through the SqlDriver given to the constructor. Each read returns a Query that runs its SQL only
 * when executed and registers its listeners on the cart_line table. Each write runs its statement
 * and then calls notifyQueries for cart_line, so those listeners learn that the data changed and
 * can run again. The reads hand row conversion to RowMapper and cast the result, and the count
 * query is built outside this class and reaches the driver through queryDriver.
 */
package app.cart.queries

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class CartQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * The driver for [CartCountQuery], which stands outside this class; TransacterImpl keeps
   * `driver` protected, so the extension `CartQueries.driver` below reads it through this.
   */
  internal val queryDriver: SqlDriver
    get() = driver

  /**
   * Lines come back oldest first by added_at. insertCartLine replaces a whole row, so adding an
   * item again gives it the new added_at and moves it later in this list. If RowMapper's result is
   * not a Cart_line, the cast throws ClassCastException.
   */
  public fun selectForShop(shopId: String): Query<Cart_line> = CartSelectForShopQuery(shopId) { cursor ->
    RowMapper(0)(cursor) as Cart_line
  }

  /**
   * Matches on both keys, so the result is empty when the item is not in that shop's cart.
   */
  public fun selectLine(shopId: String, catalogItemId: String): Query<Cart_line> =
      CartSelectLineQuery(shopId, catalogItemId) { cursor -> RowMapper(0)(cursor) as Cart_line }

  /**
   * Unlike the other reads, this passes RowMapper(2) as it is, and the query object receives this
   * instance so it can reach the driver.
   */
  public fun countForShop(shopId: String): Query<Long> = CartCountQuery(this, shopId, RowMapper(2))

  public fun insertCartLine(
    shop_id: String,
    catalog_item_id: String,
    qty: Long,
    name_snapshot: String,
    unit_snapshot: String,
    pack_size_snapshot: Long,
    price_minor_snapshot: Long,
    currency_snapshot: String,
    added_at: Long,
  ): Unit {
    // INSERT OR REPLACE deletes any row that conflicts on a uniqueness constraint and inserts this
    // one in full. So qty is set, not added to, and every snapshot column and added_at are
    // overwritten.
    driver.execute(
        identifier = -2005716859,
        sql = """
            |INSERT OR REPLACE INTO cart_line(shop_id, catalog_item_id, qty, name_snapshot, unit_snapshot, pack_size_snapshot, price_minor_snapshot, currency_snapshot, added_at)
            |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
            """.trimMargin(),
        parameters = 9,
      ) {
        // Bind positions start at 0 and follow the INSERT's column list; changing the order on one
        // side only stores values in the wrong columns.
        bindString(0, shop_id)
        bindString(1, catalog_item_id)
        bindLong(2, qty)
        bindString(3, name_snapshot)
        bindString(4, unit_snapshot)
        bindLong(5, pack_size_snapshot)
        bindLong(6, price_minor_snapshot)
        bindString(7, currency_snapshot)
        bindLong(8, added_at)
      }
    // Notification comes after the write, so listeners that run again see the new row; emitting
    // cart_line reaches every listener registered on that table name.
    notifyQueries(-2005716859) { emit ->
      emit("cart_line")
    }
  }

  /**
   * Sets the stored qty; the snapshot columns stay as they were inserted.
   */
  public fun updateQty(
    qty: Long,
    shop_id: String,
    catalog_item_id: String,
  ): Unit {
    // In the SQL, qty comes before the two keys, and that is the order the arguments go to
    // MixedOrderBinder. If no row matches, nothing changes, no error is raised, and listeners are
    // still notified.
    driver.execute(
        identifier = -558941441,
        sql = "UPDATE cart_line SET qty = ? WHERE shop_id = ? AND catalog_item_id = ?",
        parameters = 3,
        binders = MixedOrderBinder(qty, shop_id, catalog_item_id),
      )
    notifyQueries(-558941441) { emit ->
      emit("cart_line")
    }
  }

  public fun deleteLine(shop_id: String, catalog_item_id: String): Unit {
    driver.execute(
        identifier = 1913045165,
        sql = "DELETE FROM cart_line WHERE shop_id = ? AND catalog_item_id = ?",
        parameters = 2,
        binders = TwoStringBinder(0, shop_id, catalog_item_id),
      )
    notifyQueries(1913045165) { emit ->
      emit("cart_line")
    }
  }

  /**
   * Empties one shop's cart; other shops' lines stay.
   */
  public fun clearCart(shop_id: String): Unit {
    driver.execute(
        identifier = 118852831,
        sql = "DELETE FROM cart_line WHERE shop_id = ?",
        parameters = 1,
        binders = StringBinder(0, shop_id),
      )
    notifyQueries(118852831) { emit ->
      emit("cart_line")
    }
  }

  /**
   * Empties the table for every shop, as sign-out does.
   */
  public fun deleteAll(): Unit {
    driver.execute(1031531976, "DELETE FROM cart_line", 0)
    notifyQueries(1031531976) { emit ->
      emit("cart_line")
    }
  }

  public inner class CartSelectForShopQuery<out T : Any>(
    public val shopId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listening is per table, so a change to any shop's lines makes this shop's query run again
     * too.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("cart_line", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cart_line", listener = listener)
    }

    /**
     * shopId is bound at every execution, and the explicit column list is in table order, so
     * cursor indexes 0 to 8 line up with Cart_line's fields.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
          identifier = -1378276159,
          sql =
              """
              |SELECT cart_line.shop_id, cart_line.catalog_item_id, cart_line.qty, cart_line.name_snapshot, cart_line.unit_snapshot, cart_line.pack_size_snapshot, cart_line.price_minor_snapshot, cart_line.currency_snapshot, cart_line.added_at FROM cart_line WHERE shop_id = ? ORDER BY added_at
              """.trimMargin(),
          mapper = mapper,
          parameters = 1,
          binders = {
            bindString(0, shopId)
          },
        )

    override fun toString(): String = "Cart.sq:selectForShop"
  }

  public inner class CartSelectLineQuery<out T : Any>(
    public val shopId: String,
    public val catalogItemId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cart_line", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cart_line", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
          identifier = 1345232338,
          sql =
              """
              |SELECT cart_line.shop_id, cart_line.catalog_item_id, cart_line.qty, cart_line.name_snapshot, cart_line.unit_snapshot, cart_line.pack_size_snapshot, cart_line.price_minor_snapshot, cart_line.currency_snapshot, cart_line.added_at FROM cart_line WHERE shop_id = ? AND catalog_item_id = ?
              """.trimMargin(),
          mapper = mapper,
          parameters = 2,
          binders = {
            bindString(0, shopId)
            bindString(1, catalogItemId)
          },
        )

    override fun toString(): String = "Cart.sq:selectLine"
  }
}

/**
 * [CartCountQuery] reads `queries.driver`; this makes that name reach the protected driver.
 */
internal val CartQueries.driver: SqlDriver
  get() = queryDriver
