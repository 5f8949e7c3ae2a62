/*
 * Runs one cart row action chosen by kind: 0 sets the line to one more than its current quantity,
 * 1 to one less, and any other kind removes the line. An AppError from the repository goes to the
 * store's events instead of propagating. The cart is reloaded afterwards whether the call failed
 * or not.
 */
package app.ui.screens

import app.cart.state.CartRow
import app.error.AppError
import app.orders.sync.CartStore

internal class ItemActionRunnable(
    private val kind: Int,
    private val viewModel: CartStore,
    private val item: CartRow,
) : () -> Unit {
    override fun invoke(): Unit = when (kind) {
        0 -> {
            val id = item.catalogItemId
            val nextQty = item.qty + 1
            try {
                viewModel.cartRepository.addLine(nextQty, viewModel.shopId, id)
            } catch (e: AppError) {
                viewModel.events(e)
            }
            viewModel.loadCart()
        }
        1 -> {
            val id = item.catalogItemId
            // No lower bound is applied here, so a quantity of 1 passes 0 to addLine.
            val nextQty = item.qty - 1
            try {
                viewModel.cartRepository.addLine(nextQty, viewModel.shopId, id)
            } catch (e: AppError) {
                viewModel.events(e)
            }
            viewModel.loadCart()
        }
        2 -> {
            val id = item.catalogItemId
            try {
                viewModel.cartRepository.removeLine(viewModel.shopId, id)
            } catch (e: AppError) {
                viewModel.events(e)
            }
            viewModel.loadCart()
        }
        else -> {
            val id = item.catalogItemId
            try {
                viewModel.cartRepository.removeLine(viewModel.shopId, id)
            } catch (e: AppError) {
                viewModel.events(e)
            }
            viewModel.loadCart()
        }
    }
}
