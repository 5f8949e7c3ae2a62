package app.orders.sync

import app.cart.state.ShopPickerState
import app.cart.state.ShopSummary
import app.orders.ShopRepository
import kotlin.coroutines.CoroutineContext

/**
 * Shop list screen state, seeded with the shops the screen is opened with.
 */
class ShopListViewModel(
    initialShops: ArrayList<ShopSummary>,
    val shopRepository: ShopRepository,
    parentContext: CoroutineContext,
) : BaseStore<ShopPickerState>(
    parentContext,
    ShopPickerState(initialShops)
)
