/*
 * Builds the catalog list for one shop and zone from the local database, pairing each item with
 * its cart quantity and filtering by the search term. Construction subscribes to the zone's
 * catalog query, loads at once and starts a sync if the data is missing or old. syncJob then
 * clears the loading flag and reloads, and each change notified on that query reloads through the
 * listener until clear() completes the scope.
 */
package app.orders.sync

import app.core.model.UnitType
import app.cart.state.CatalogRow
import app.cart.state.EmptyCatalog
import app.cart.state.ItemListContent
import app.cart.state.ListState
import app.cart.state.Loading
import app.cart.state.SearchEmptyState
import app.mapper.OrderMapper
import app.sync.CatalogSyncer
import app.error.AppError
import app.util.foldName
import app.cash.sqldelight.Query
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal class CatalogStore(
    val shopId: String,
    val zoneId: String,
    val catalogRepository: app.orders.CartStore,
    val cartRepository: app.orders.CartStore,
    val catalogSync: CatalogSyncer,
    val events: (AppError) -> Unit,
    parentContext: CoroutineContext,
) : BaseStore<ListState>(parentContext, initial = Loading) {
    /**
     * Search term read by loadFromDatabase; set it before calling that method.
     */
    var term = ""
    /**
     * True from syncCatalog until syncJob ends; it blocks a second sync and is passed into
     * ItemListContent.
     */
    var loading = false

    init {
        // A sync that runs elsewhere (on resume, when the network returns) shows here as it lands.
        val catalogChanged = Query.Listener { scope.launch { loadFromDatabase() } }
        val catalog = catalogRepository.database.catalogQueries.selectByZone(zoneId)
        catalog.addListener(catalogChanged)
        scope.coroutineContext.job.invokeOnCompletion { catalog.removeListener(catalogChanged) }
        loadFromDatabase()
        val age = catalogRepository.catalogAgeMillis(zoneId)
        // Resync when the catalog is missing or older than six hours.
        if (age == null || age > 21_600_000L) {
            syncCatalog()
        }
    }

    fun syncCatalog() {
        if (loading) return
        loading = true
        // Reload first so the list already carries loading = true while the sync runs.
        loadFromDatabase()
        scope.launch { syncJob(this@CatalogStore) }
    }

    fun loadFromDatabase() {
        val database = catalogRepository.database
        // Map from catalog item id to quantity in this shop's cart; items not in the cart show 0.
        val quantities = database.cartQueries
            .selectForShop(shopId)
            .executeAsList()
            .associate { it.catalog_item_id to it.qty.toInt() }
        val query = foldName(term)
        // An empty folded term lists the whole zone; anything else runs the zone search.
        val rows = if (query.isEmpty()) {
            database.catalogQueries
                .selectByZone(zoneId)
                .executeAsList()
        } else {
            database.catalogQueries
                .searchByZone(zoneId, query)
                .executeAsList()
        }.mapNotNull { item ->
            CatalogRow(
                id = item.id,
                name = item.name,
                unit = UnitType.findByWire(item.unit) ?: return@mapNotNull null,
                packSize = item.pack_size.toInt(),
                price = OrderMapper.toMoney(item.price_minor, item.currency),
                cartQty = quantities[item.id] ?: 0,
                imageUrl = item.image_url,
            )
        }
        // With no rows the raw term decides: a non-blank term gives SearchEmptyState, otherwise a
        // zone synced before gives EmptyCatalog and a never-synced zone stays Loading.
        state.value = if (rows.isNotEmpty()) {
            val age = catalogRepository.catalogAgeMillis(zoneId)
            ItemListContent(
                ArrayList(rows),
                loading,
                // Stale after one day.
                age != null && age > 86_400_000L,
            )
        } else if (!term.isBlank()) {
            SearchEmptyState(term)
        } else if (catalogRepository.syncedAt(zoneId) != null) {
            EmptyCatalog
        } else {
            Loading
        }
    }
}
