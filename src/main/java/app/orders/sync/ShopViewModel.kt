package app.orders.sync

import app.cart.state.ShopPickerState
import app.cart.state.ShopSummary
import app.network.IllegalStateFailure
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
) : StateViewModel<ShopPickerState>(
    parentContext, ShopPickerState.Loading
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
    suspend fun resolveActiveShop(): ShopPickerState {
        val shopRepo: ShopRepository = shopRepository
        val shops: List<ShopSummary> = try {
            shopRepo.fetchShopSummaries()
        } catch (e: IllegalStateFailure) {
            shopRepo.getCachedShopSummaries()
        }

        return when {
            // Also reached when the cache is empty. Nothing is stored in that case.
            shops.isEmpty() -> ShopPickerState.NoShops

            shops.size == 1 -> {
                val activeShopId = shops.first().id
                // A lone shop is stored as the active one so no choice is asked for. With several
                // shops nothing is written here.
                shopRepo.database.appConfig.put("active_shop_id", activeShopId)
                ShopPickerState.SingleShop
            }

            else -> ShopPickerState.MultipleShops
        }
    }
}
