/*
 * Detail of one order: status, payment method, items, subtotal, delivery fee, total, payments,
 * events and notes; totalDisplay and notes may be null, while total never is.
 */
package app.cart.state

import app.model.OrderStatus
import app.model.PaymentMethod
import app.money.Money

data class OrderDetailView(
    val id: String,
    val status: OrderStatus,
    val paymentMethod: PaymentMethod,
    val createdAtLabel: String,
    val items: ArrayList<OrderItemRow>,
    val subtotal: Money,
    val deliveryFee: Money,
    val total: Money,
    val totalDisplay: Money?,
    /** Payments attached to this order. */
    val payments: ArrayList<PaymentRow>,
    val events: List<StatusEventRow>,
    val notes: String?,
    val showFinalPriceNote: Boolean,
)
