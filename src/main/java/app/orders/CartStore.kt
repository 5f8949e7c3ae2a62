/*
 * Keeps each shop's cart in the local database as lines that snapshot the catalog item's name,
 * unit, pack size, price and currency at the time they were added. addLine and removeLine write
 * those lines and loadLines reads them back. buildCart compares each snapshot with the current
 * catalog row, flags lines that are unavailable or repriced, and totals the ones still sold.
 * Catalog freshness is read from a per-zone key-value entry, which catalogAgeMillis turns into an
 * age.
 */
package app.orders

import app.cart.model.CartItemRow
import app.cart.model.CatalogItemState
import app.core.model.PriceDrift
import app.core.model.UnitType
import app.cart.state.CartDrift
import app.cart.state.CartRow
import app.error.ClientMoneyOverflowError
import app.error.MissingOrderException
import app.error.MoneyError
import app.error.ClientCartFullError
import app.mapping.toMoney
import app.money.Currency
import app.money.Money
import app.schema.AppDatabase

/**
 * Cart machinery against the SQLDelight cache.
 */
public class CartStore(public val database: AppDatabase) {

    /** Millis since the catalog cache for [zoneId] last synced, or null if never synced. */
    public fun catalogAgeMillis(zoneId: String): Long? =
        syncedAt(zoneId)?.let { System.currentTimeMillis() - it }

    /** Build the cart for [shopId] by revalidating every line against the current catalog. */
    public fun buildCart(shopId: String): CartBuildResult {
        val raw = loadLines(shopId)
        raw.sort()
        // Sorting uses CartItemRow's own ordering. An empty cart yields no rows, a zero YER
        // subtotal and zero drift counts.
        val first = raw.firstOrNull() ?: return CartBuildResult(emptyList(), Money(0, Currency.YER), CartDrift(0, 0))
        // The subtotal currency is taken from the first sorted line, even if that line later
        // proves unavailable.
        val currency = first.unitPrice.currency
        val included = mutableListOf<CartItemRow>()
        val rows = mutableListOf<CartRow>()
        var unavailable = 0
        var priceChanged = 0
        raw.forEach { row ->
            val cat = database.catalogQueries.selectById(row.catalogItemId).executeAsOneOrNull()
            val current = cat?.let {
                // A catalog row counts as active only when is_active is exactly 1.
                CatalogItemState(it.id, it.price_minor.toMoney(it.currency), it.is_active == 1L)
            }
            val drift = when {
                current == null || !current.active -> PriceDrift.UNAVAILABLE
                // The comparison is against the price snapshot taken when the line was added. A
                // repriced line stays in the subtotal at its old snapshot price, not the live one.
                current.price != row.unitPrice -> PriceDrift.PRICE_CHANGED
                else -> PriceDrift.NONE
            }
            when (drift) {
                PriceDrift.NONE -> included += row
                PriceDrift.PRICE_CHANGED -> {
                    priceChanged++
                    included += row
                }
                // Unavailable lines are left out of the subtotal but still appear in rows, so the
                // screen can show them.
                PriceDrift.UNAVAILABLE -> unavailable++
            }
            // livePrice and imageUrl are null when the catalog row is missing.
            rows += CartRow(
                catalogItemId = row.catalogItemId,
                name = row.name,
                unit = row.unit,
                packSize = row.packSize,
                qty = row.qty,
                unitPrice = row.unitPrice,
                lineTotal = row.lineTotal(),
                drift = drift,
                livePrice = current?.price,
                imageUrl = cat?.image_url,
            )
        }
        included.sort()
        var subtotal = Money(0, currency)
        included.forEach { row ->
            val lineTotal = row.lineTotal()
            subtotal.requireSameCurrency(lineTotal)
            // Example: a subtotal of Long.MAX_VALUE - 1 plus a line of 5 wraps to a negative sum,
            // so both xor terms go negative and the check below throws instead of storing a wrong
            // total.
            val sum = subtotal.minor + lineTotal.minor
            // Signed overflow: the sum's sign differs from both operands' signs.
            if (((lineTotal.minor xor sum) and (subtotal.minor xor sum)) < 0L) {
                throw ClientMoneyOverflowError("addition overflow")
            }
            subtotal = Money(sum, subtotal.currency)
        }
        return CartBuildResult(rows, subtotal, CartDrift(unavailable, priceChanged))
    }

    /** Lines stored for [shopId]; a line whose unit can't be parsed is left out. */
    public fun loadLines(shopId: String): ArrayList<CartItemRow> =
        database.cartQueries.selectForShop(shopId).executeAsList().mapNotNullTo(ArrayList()) { row ->
            val unit = UnitType.findByWire(row.unit_snapshot)
                ?: return@mapNotNullTo null // skip a corrupt snapshot
            // Pack size and qty are narrowed from Long to Int.
            CartItemRow(
                catalogItemId = row.catalog_item_id,
                name = row.name_snapshot,
                unit = unit,
                packSize = row.pack_size_snapshot.toInt(),
                qty = row.qty.toInt(),
                unitPrice = row.price_minor_snapshot.toMoney(row.currency_snapshot),
                addedAt = row.added_at,
            )
        }

    /** Set a line's qty (0 or less removes it); new lines must match the cart's currency and the line cap. */
    @Throws(ClientCartFullError::class, MoneyError::class, MissingOrderException::class)
    public fun addLine(newQty: Int, shopId: String, catalogItemId: String) {
        // A zero or negative qty is treated as removing the line.
        if (newQty <= 0) {
            removeLine(shopId, catalogItemId)
            return
        }
        // Quantities above the limit are clamped, so 12000 becomes 9999.
        val qty = newQty.coerceIn(1, 9999)
        val existing = database.cartQueries.selectLine(shopId, catalogItemId).executeAsOneOrNull()
        if (existing != null) {
            // An existing line keeps its original snapshots and only its qty changes. The currency
            // and line-cap checks apply only to new lines.
            database.cartQueries.updateQty(qty.toLong(), shopId, catalogItemId)
            return
        }
        // New line: currency mismatch + cap enforcement.
        val cat = database.catalogQueries.selectById(catalogItemId).executeAsOneOrNull()
            ?: throw MissingOrderException(null)
        val currency = cat.price_minor.toMoney(cat.currency).currency
        // The cart's currency is read from the first stored line in query order. An empty cart
        // accepts an item in any currency.
        val lineCurrency = loadLines(shopId).firstOrNull()?.unitPrice?.currency
        if (lineCurrency != null && lineCurrency != currency) {
            throw MoneyError("cart is ${lineCurrency.code}, item is ${currency.code}", null)
        }
        val count = database.cartQueries.countForShop(shopId).executeAsOne().toInt()
        // With 199 lines an insert still succeeds and brings the cart to 200; at 200 it throws.
        if (count >= 200) throw ClientCartFullError("cart holds at most 200 lines")
        // The insert snapshots the catalog's name, unit, pack size, price and currency, and stamps
        // the current time as the line's addedAt.
        database.cartQueries.insertCartLine(
            shopId,
            cat.id,
            qty.toLong(),
            cat.name,
            cat.unit,
            cat.pack_size,
            cat.price_minor,
            cat.currency,
            System.currentTimeMillis(),
        )
    }

    /** Remove a single line. */
    public fun removeLine(shopId: String, catalogItemId: String) {
        database.cartQueries.deleteLine(shopId, catalogItemId)
    }

    /** Epoch millis of the last catalog sync for [zoneId], or null if never synced or unparsable. */
    public fun syncedAt(zoneId: String): Long? =
        database.kvQueries.get("catalog_synced_at:$zoneId")
            .executeAsOneOrNull()
            ?.toLongOrNull()
}
