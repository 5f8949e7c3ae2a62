package app.orders

import app.cart.state.CartDrift
import app.cart.state.CartRow
import app.money.Money

/**
 * A cart revalidated against the catalog: every stored line as a row, the subtotal of the lines
 * still sold, and the drift counts.
 */
data class CartBuildResult(val lines: List<CartRow>, val subtotal: Money, val drift: CartDrift)
