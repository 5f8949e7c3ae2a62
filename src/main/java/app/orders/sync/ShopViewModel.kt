package app.orders.sync

import app.cart.state.ShopGateState
import app.cart.state.ShopSummary
import app.error.AppError
import app.orders.AuthRepository
import app.orders.ShopRepository
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Shop selector screen state.
 *
 * A single shop is selected silently; several shops need an explicit choice.
 */
class ShopViewModel(
    val sessionRepository: AuthRepository,
    val shopRepository: ShopRepository,
    parentContext: CoroutineContext,
) : BaseStore<ShopGateState>(
    parentContext, ShopGateState.Loading
) {

    fun syncActiveShop() {
        // Each call launches its own job; a call made while another sync runs is not merged with
        // it.
        scope.launch { ShopSyncJob(this@ShopViewModel).syncActiveShop() }
    }

    /**
     * Fetches the shops; falls back to [ShopRepository.getCachedShopSummaries]
     * when the fetch fails.
     */
    suspend fun resolveActiveShop(): ShopGateState {
        val shopRepo: ShopRepository = shopRepository
        val shops: List<ShopSummary> = try {
            shopRepo.fetchShopSummaries()
        } catch (e: AppError) {
            shopRepo.getCachedShopSummaries()
        }

        return when {
            // Also reached when the cache is empty. Nothing is stored in that case.
            shops.isEmpty() -> ShopGateState.NoShops

            shops.size == 1 -> {
                val activeShopId = shops.first().id
                // A lone shop is stored as the active one so no choice is asked for. With several
                // shops nothing is written here.
                shopRepo.database.kvQueries.put("active_shop_id", activeShopId)
                ShopGateState.SingleShop
            }

            else -> ShopGateState.MultipleShops
        }
    }
}
