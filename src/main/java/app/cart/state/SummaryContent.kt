/*
 * Summary part with cart lines, subtotal, payment method, CodAvailability and notes; unlike
 * OrderDetailView, notes here is never null.
 */
package app.cart.state

import app.model.PaymentMethod
import app.money.Money

data class SummaryContent(
    val lines: List<CartRow>,
    val subtotal: Money,
    val paymentMethod: PaymentMethod,
    val codAvailability: CodAvailability,
    val notes: String
): SummaryPart {
    /**
     * Uses the same Content prefix as ActionsContent.
     */
    override fun toString(): String =
        "Content(lines=$lines, subtotal=$subtotal, paymentMethod=$paymentMethod, " +
            "codAvailability=$codAvailability, notes=$notes)"
}
