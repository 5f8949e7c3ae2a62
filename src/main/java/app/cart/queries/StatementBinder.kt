/*
 * Fills the parameters of a prepared statement from the fields of a Query. kind chooses which
 * concrete query class the stored query is cast to and which fields go to which index. Indexes
 * start at 0, as in CartCountQuery's own binder. A kind that does not match the query's real class
 * throws ClassCastException at the cast, before anything is bound.
 */
package app.cart.queries

import app.cart.queries.CartQueries.CartSelectForShopQuery
import app.cart.queries.CartQueries.CartSelectLineQuery
import app.cart.queries.CatalogQueries.CatalogCountByZoneQuery
import app.cart.queries.CatalogQueries.CatalogSearchByZoneQuery
import app.cart.queries.CatalogQueries.CatalogSelectByIdQuery
import app.cart.queries.CatalogQueries.CatalogSelectByZoneQuery
import app.cart.queries.KvQueries.KvGetQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.db.SqlPreparedStatement

class StatementBinder(
  val query: Query<*>,
  val kind: Int,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement): Unit {
    when (kind) {
      0 -> {
        // The cast smart-casts query, so its fields can be read directly on the following lines.
        query as CartSelectForShopQuery
        statement.bindString(0, query.shopId)
      }
      1 -> {
        // Shop id goes to index 0 and the item id to index 1; swapping them would silently match
        // the wrong rows.
        query as CartSelectLineQuery
        statement.bindString(0, query.shopId)
        statement.bindString(1, query.catalogItemId)
      }
      2 -> {
        query as CatalogCountByZoneQuery
        statement.bindString(0, query.zone_id)
      }
      3 -> {
        query as CatalogSearchByZoneQuery
        statement.bindString(0, query.zone_id)
        statement.bindString(1, query.search_text)
      }
      4 -> {
        query as CatalogSelectByIdQuery
        statement.bindString(0, query.id)
      }
      5 -> {
        query as CatalogSelectByZoneQuery
        statement.bindString(0, query.zone_id)
      }
      6 -> {
        query as KvGetQuery
        statement.bindString(0, query.k)
      }
      7 -> {
        query as ActiveIdsForShopQuery
        statement.bindString(0, query.shop_id)
      }
      8 -> {
        query as DetailQuery
        statement.bindString(0, query.id)
      }
      // The shop id goes to index 0 and the Long limit to index 1.
      9 -> {
        query as SummariesForShopQuery
        statement.bindString(0, query.shop_id)
        statement.bindLong(1, query.limit)
      }
      10 -> {
        query as OutboxByKeyQuery
        statement.bindString(0, query.client_key)
      }
      // Kind 11 binds only a Long, the next_attempt_at value, and no string.
      11 -> {
        query as ReadyOutboxQuery
        statement.bindLong(0, query.next_attempt_at)
      }
      12 -> {
        query as OutboxOrderVisibleForShopQuery
        statement.bindString(0, query.shopId)
      }
      else -> {
        query as ShopSelectByIdQuery
        statement.bindString(0, query.id)
      }
    }
  }
}
