/*
 * Acts as a tap handler that writes an item's cart quantity one above (kind 0) or one below (any
 * other kind) its current value, then reloads the view model from the database.
 */
package app.ui.screens

import app.cart.state.CatalogRow
import app.error.AppError
import app.orders.sync.CatalogStore

internal class QuantityStep(
    val viewModel: CatalogStore,
    val item: CatalogRow,
    val kind: Int,
        ) : () -> Unit {
    override fun invoke() {
        when (kind){
            0 -> {
                // An AppError is passed to viewModel.events instead of propagating. The reload
                // runs whether or not addLine failed.
                try {
                    viewModel.cartRepository.addLine(
                        item.cartQty + 1,
                        viewModel.shopId,
                        item.id
                    )
                } catch (e: AppError) {
                    viewModel.events(e)
                }
                viewModel.loadFromDatabase()
            }
            else ->  {
                try {
                    // Nothing here bounds the quantity: at cartQty 0 this passes -1 to addLine.
                    viewModel.cartRepository.addLine(
                        item.cartQty - 1,
                        viewModel.shopId,
                        item.id
                    )
                } catch (e: AppError) {
                    viewModel.events(e)
                }
                viewModel.loadFromDatabase()
            }
        }
    }
}
