package app.orders.sync

import app.auth.UnitType
import app.cart.state.CatalogRow
import app.cart.state.EmptyCatalog
import app.cart.state.ItemListContent
import app.cart.state.ListState
import app.cart.state.Loading
import app.cart.state.SearchEmptyState
import app.orders.OrderMapper
import app.sync.CatalogSyncer
import app.ui.screens.InputEventHandler
import app.util.trimmed
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal class CatalogStore(
    private val shopId: String,
    val zoneId: String,
    val catalogRepository: app.orders.CartStore,
    private val cartRepository: app.orders.CartStore,
    val catalogSync: CatalogSyncer,
    private val events: InputEventHandler,
    parentContext: CoroutineContext,
) : BaseStore<ListState>(parentContext, initial = Loading) {
    private var term = ""
    var loading = false

    init {
        // Stored rows are shown at once, before any sync starts.
        loadFromDatabase()
        val age = catalogRepository.catalogAgeMillis(zoneId)
        // Resync when the catalog is missing or older than six hours.
        if (age == null || age > 21_600_000L) {
            syncCatalog()
        }
    }

    fun syncCatalog() {
        // loading prevents overlapping syncs; syncJob clears it on success and on AppError.
        if (loading) return
        loading = true
        // The reload comes after loading is set, so shown content reports isSyncing as true.
        loadFromDatabase()
        scope.launch { syncJob(this@CatalogStore) }
    }

    fun loadFromDatabase() {
        val database = catalogRepository.database
        val quantities = database.cartQueries
            .cartSelectForShop(shopId)
            .executeAsList()
            .associate { it.catalogItemId to it.qty.toInt() }
        val query = term.trimmed()
        // A blank term lists the whole zone; in either list, rows whose unit fails to parse are
        // dropped.
        val rows = if (query.isEmpty()) {
            database.catalogQueries
                .catalogSelectByZone(zoneId)
                .executeAsList()
        } else {
            database.catalogQueries
                .catalogSearchByZone(zoneId, query)
                .executeAsList()
        }.mapNotNull { item ->
            CatalogRow(
                id = item.id,
                name = item.name,
                unit = UnitType.parse(item.unit) ?: return@mapNotNull null,
                packSize = item.packSize.toInt(),
                unitPrice = OrderMapper.toMoney(item.priceMinor, item.currency),
                quantityInCart = quantities[item.id] ?: 0,
                imageUrl = item.imageUrl,
            )
        }
        // With no rows, a search term gives SearchEmptyState, a previously synced zone gives
        // EmptyCatalog, and an unsynced one stays Loading.
        state.value = if (rows.isNotEmpty()) {
            // 86,400,000 ms is 24 × 3,600,000; an unknown age never counts as stale.
            val age = catalogRepository.catalogAgeMillis(zoneId)
            ItemListContent(
                items = rows,
                isSyncing = loading,
                // Stale after one day.
                isStale = age != null && age > 86_400_000L,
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
