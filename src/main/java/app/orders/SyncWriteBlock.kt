package app.orders

import app.api.Page
import app.api.dto.CatalogItemDto
import app.api.dto.ShopDto
import app.api.dto.ZoneDto
import app.cash.sqldelight.TransactionWithoutReturn
import app.mapper.OrderMapper
import app.sync.CatalogSyncer
import app.util.foldName
import app.util.parseMoney

/**
 * Transaction blocks that write fetched sync data into the local cache.
 *
 * Kind 0 replaces the zone table (when zones were fetched) and the shop table, stamping
 * each shop with [now]. Kind 1 upserts a page of catalog items for one zone, with the
 * price parsed into minor units and currency, the folded name, and the sync run's
 * generation.
 */
public class SyncWriteBlock : (TransactionWithoutReturn) -> Unit {
    /**
     * Set by the constructor: 1 for a catalog page, 0 for zones and shops. The fields that belong
     * to the other kind stay null.
     */
    private val kind: Int
    private val page: Page<CatalogItemDto>?
    private val catalogSyncer: CatalogSyncer?
    private val zoneId: String?
    private val zones: List<ZoneDto>?
    private val zoneShopSyncer: ShopRepository?
    private val shops: List<ShopDto>?
    /** Kind 0: when the shops were fetched; kind 1: the sync run's generation. */
    private val now: Long

    public constructor(page: Page<CatalogItemDto>, catalogSyncer: CatalogSyncer, zoneId: String, generation: Long) {
        this.kind = 1
        this.page = page
        this.catalogSyncer = catalogSyncer
        this.zoneId = zoneId
        this.zones = null
        this.zoneShopSyncer = null
        this.shops = null
        this.now = generation
    }

    public constructor(
        zones: List<ZoneDto>?,
        zoneShopSyncer: ShopRepository,
        shops: List<ShopDto>,
        now: Long,
    ) {
        this.kind = 0
        this.page = null
        this.catalogSyncer = null
        this.zoneId = null
        this.zones = zones
        this.zoneShopSyncer = zoneShopSyncer
        this.shops = shops
        this.now = now
    }

    override public operator fun invoke(transaction: TransactionWithoutReturn) {
        // Every kind other than 0 is handled as a catalog page, which only the first constructor
        // sets up.
        when (kind) {
            0 -> {
                val syncer = zoneShopSyncer!!
                // A null zone list leaves the zone table as it was, while an empty list clears it.
                if (zones != null) {
                    syncer.database.zoneQueries.deleteAll()
                    for (zone in zones) {
                        syncer.database.zoneQueries.upsert(
                            id = zone.id,
                            name = zone.name,
                            city = zone.city,
                            is_active = if (zone.isActive) 1L else 0L,
                        )
                    }
                }
                // The shop table is always cleared and rewritten, so shops missing from the list
                // are removed.
                syncer.database.shopQueries.deleteAll()
                for (shop in shops!!) {
                    // The COD cap is stored as minor units plus a currency code, in the same shape
                    // as catalog prices.
                    val money = OrderMapper.toMoney(shop.codCap)
                    syncer.database.shopQueries.upsert(
                        id = shop.id,
                        owner_user_id = shop.ownerUserId,
                        name = shop.name,
                        phone = shop.phone,
                        zone_id = shop.zoneId,
                        trust_tier = shop.trustTier,
                        cod_cap_minor = money.minor,
                        cod_cap_currency = money.currency.code,
                        is_active = if (shop.isActive) 1L else 0L,
                        synced_at = now,
                    )
                }
            }
            else -> {
                val syncer = catalogSyncer!!
                val zone = zoneId!!
                // Catalog rows are upserted without clearing first. Items absent from this page
                // keep their earlier sync_generation.
                for (item in page!!.items) {
                    val price = parseMoney(item.price)
                    val folded = foldName(item.name)
                    // Every row in this page gets the run's generation, so the rows this run did
                    // not write can be told apart and removed after the last page.
                    syncer.db.catalogQueries.upsert(
                        id = item.id,
                        zone_id = zone,
                        wholesaler_id = item.wholesalerId,
                        name = item.name,
                        name_folded = folded,
                        unit = item.unit,
                        pack_size = item.packSize.toLong(),
                        price_minor = price.minor,
                        currency = price.currency.code,
                        is_active = if (item.isActive) 1L else 0L,
                        updated_at = item.updatedAt,
                        sync_generation = now,
                        image_url = item.imageUrl,
                    )
                }
            }
        }
    }
}
