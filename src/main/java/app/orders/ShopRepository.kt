package app.orders

import app.api.SharedApi
import app.cart.queries.Shop
import app.cart.state.ShopSummary
import app.core.model.TrustTier
import app.mapper.OrderMapper
import app.schema.AppDatabase

/**
 * The signed-in owner's shops: fetched with the zones into the shop and zone tables (it is the
 * zone and shop syncer of [SyncWriteBlock]), and the active shop, whose id the kv table holds.
 */
class ShopRepository(
    val database: AppDatabase,
    private val api: SharedApi,
) {
    /** The active shop's id; stores are built for it once the shop gate has stored one. */
    val shopId: String
        get() = activeShop()!!.id

    /** The zone of the active shop, whose catalog the app shows. */
    val zoneId: String
        get() = activeShop()!!.zoneId

    /** GET /zones and GET /shops/mine replace the cached zones and shops; returns the shops. */
    suspend fun fetchShopSummaries(): List<ShopSummary> {
        val zones = api.getZones()
        val shops = api.listMyShops()
        database.transaction(body = SyncWriteBlock(zones, this, shops, System.currentTimeMillis()))
        return getCachedShopSummaries()
    }

    /** The shops as last fetched, by name: the gate's offline answer and the picker's list. */
    fun getCachedShopSummaries(): ArrayList<ShopSummary> {
        val zoneNames = zoneNames()
        return database.shopQueries.selectAll().executeAsList().mapTo(ArrayList()) { it.toSummary(zoneNames) }
    }

    /** The shop stored as active, or null when none is stored or it is no longer the owner's. */
    fun activeShop(): ShopSummary? {
        val id = database.kvQueries.get(ACTIVE_SHOP_ID).executeAsOneOrNull() ?: return null
        return database.shopQueries.selectById(id).executeAsOneOrNull()?.toSummary(zoneNames())
    }

    /** Stores the shop picked in the picker as active, where the shop gate stores a lone shop. */
    fun saveActiveShop(shopId: String) {
        database.kvQueries.put(ACTIVE_SHOP_ID, shopId)
    }

    private fun zoneNames(): Map<String, String> =
        database.zoneQueries.selectAll().executeAsList().associate { it.id to it.name }

    /** A tier this app does not know is treated as the least trusted (no cash on delivery). */
    private fun Shop.toSummary(zoneNames: Map<String, String>) = ShopSummary(
        id = id,
        name = name,
        zoneId = zone_id,
        zoneName = zoneNames[zone_id],
        trustTier = TrustTier.findByWire(trust_tier) ?: TrustTier.NEW,
        codCap = OrderMapper.money(cod_cap_minor, cod_cap_currency),
    )

    private companion object {
        /** The kv key ShopViewModel writes a lone shop under. */
        const val ACTIVE_SHOP_ID = "active_shop_id"
    }
}
