package app.cart.queries

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

/**
 * Shops.sq: the signed-in user's shops, rewritten whole on each shop sync. The query class
 * [ShopSelectByIdQuery] stands in its own file.
 */
public class ShopsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * TransacterImpl keeps `driver` protected; the extension `ShopsQueries.driver` below hands it
   * to the query class through this.
   */
  internal val queryDriver: SqlDriver
    get() = driver

  public fun selectById(id: String): Query<Shop> = ShopSelectByIdQuery(this, id) { cursor ->
    QueryLambda(5)(cursor) as Shop
  }

  /**
   * The cached shops by name, for the shop picker and the shop gate's offline fallback.
   */
  public fun selectAll(): Query<Shop> = Query(282368794, arrayOf("shop"), driver, "Shops.sq",
      "selectAll",
      "SELECT shop.id, shop.owner_user_id, shop.name, shop.phone, shop.zone_id, shop.trust_tier, shop.cod_cap_minor, shop.cod_cap_currency, shop.is_active, shop.synced_at FROM shop ORDER BY name") { cursor ->
    QueryLambda(6)(cursor) as Shop
  }

  public fun countAll(): Query<Long> = Query(1354976093, arrayOf("shop"), driver, "Shops.sq",
      "countAll", "SELECT count(*) FROM shop") { cursor ->
    QueryLambda(9)(cursor) as Long
  }

  public fun upsert(
    id: String,
    owner_user_id: String,
    name: String,
    phone: String,
    zone_id: String,
    trust_tier: String,
    cod_cap_minor: Long,
    cod_cap_currency: String,
    is_active: Long,
    synced_at: Long,
  ): Unit {
    driver.execute(
        identifier = -1274586822,
        sql = """
            |INSERT OR REPLACE INTO shop(id, owner_user_id, name, phone, zone_id, trust_tier, cod_cap_minor, cod_cap_currency, is_active, synced_at)
            |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
            """.trimMargin(),
        parameters = 10,
      ) {
        bindString(0, id)
        bindString(1, owner_user_id)
        bindString(2, name)
        bindString(3, phone)
        bindString(4, zone_id)
        bindString(5, trust_tier)
        bindLong(6, cod_cap_minor)
        bindString(7, cod_cap_currency)
        bindLong(8, is_active)
        bindLong(9, synced_at)
      }
    notifyQueries(-1274586822) { emit ->
      emit("shop")
    }
  }

  public fun deleteAll(): Unit {
    driver.execute(1639634955, "DELETE FROM shop", 0)
    notifyQueries(1639634955) { emit ->
      emit("shop")
    }
  }
}

/**
 * [ShopSelectByIdQuery] reads `queries.driver`.
 */
internal val ShopsQueries.driver: SqlDriver
  get() = queryDriver
