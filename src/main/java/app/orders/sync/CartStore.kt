/*
 * Turns the repository's cart for one shop into a CartState: EmptyCart when there are no lines,
 * otherwise CartContent with the lines, subtotal and drift. It loads once on construction and
 * again on each loadCart call.
 */
package app.orders.sync

import app.cart.state.BlockedMixedCurrency
import app.cart.state.CartContent
import app.cart.state.CartState
import app.cart.state.EmptyCart
import app.error.MoneyError
import app.error.AppError
import kotlin.coroutines.CoroutineContext

internal class CartStore(
    val shopId: String,
    val cartRepository: app.orders.CartStore,
    val events: (AppError) -> Unit,
    parentContext: CoroutineContext,
) : BaseStore<CartState>(parentContext, initial = EmptyCart) {

    init {
        loadCart()
    }

    fun loadCart() {
        state.value = try {
            val cart = cartRepository.buildCart(shopId)
            if (cart.lines.isEmpty()) EmptyCart else CartContent(cart.lines, cart.subtotal, cart.drift)
        } catch (error: MoneyError) {
            BlockedMixedCurrency.INSTANCE
        }
    }
}
