/*
 * A reactive query for shop rows whose id equals the given id. Listeners register on the shop
 * table, so changes reported for that table lead to execute running again.
 */
package app.cart.queries

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor

public class ShopSelectByIdQuery<out T : Any>(
  public val queries: ShopsQueries,
  public val id: String,
  mapper: (SqlCursor) -> T,
) : Query<T>(mapper) {
  override fun addListener(listener: Listener) {
    queries.driver.addListener("shop", listener = listener)
  }

  override fun removeListener(listener: Listener) {
    queries.driver.removeListener("shop", listener = listener)
  }

  /**
   * The single ? is bound to id at index 0, and columns are selected in Shop's field order so they
   * can be mapped by position.
   */
  override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
      queries.driver.executeQuery(-1_596_066_395,
      """SELECT shop.id, shop.owner_user_id, shop.name, shop.phone, shop.zone_id, shop.trust_tier, shop.cod_cap_minor, shop.cod_cap_currency, shop.is_active, shop.synced_at FROM shop WHERE id = ?""",
      mapper, 1) {
    bindString(0, id)
  }

  override fun toString(): String = "Shops.sq:selectById"
}
