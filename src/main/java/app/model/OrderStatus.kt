package app.model

/**
 * An order's status: [wire] is the server's string. The chip's colours and the detail's hint are
 * keyed on the place of each constant (4 transfer being matched, 10 partly delivered, 13 refund
 * under way; 15 in all), and [rank] is how far the order has gone towards delivery.
 */
enum class OrderStatus(val wire: String, val displayNameAr: String, val rank: Int) {
    PENDING("PENDING", "قيد المراجعة", 0),
    AWAITING_TRANSFER("AWAITING_TRANSFER", "بانتظار التحويل", 0),
    PAID("PAID", "مدفوع", 1),
    PREPARING("PREPARING", "قيد التجهيز", 2),
    TRANSFER_REVIEW("TRANSFER_REVIEW", "التحويل قيد المراجعة", 0),
    READY("READY", "جاهز للتوصيل", 2),
    OUT_FOR_DELIVERY("OUT_FOR_DELIVERY", "في الطريق", 3),
    DELIVERED("DELIVERED", "تم التوصيل", 4),
    REFUNDED("REFUNDED", "مسترد", 0),
    EXPIRED_UNPAID("EXPIRED_UNPAID", "انتهت مهلة الدفع", 0),
    PARTIALLY_DELIVERED("PARTIALLY_DELIVERED", "تم التوصيل جزئيًا", 4),
    REJECTED("REJECTED", "مرفوض", 0),
    CANCELLED("CANCELLED", "ملغي", 0),
    REFUND_PENDING("REFUND_PENDING", "بانتظار الاسترداد", 2),
    EXPIRED_PAYMENT_OVERDUE("EXPIRED_PAYMENT_OVERDUE", "تأخر الدفع", 1);

    companion object {
        /** Statuses an order never leaves; the rest are still followed. */
        val terminalStatuses: Set<OrderStatus> = setOf(DELIVERED, REJECTED, CANCELLED, REFUNDED)

        fun findByWire(wire: String): OrderStatus? = entries.firstOrNull { it.wire == wire }
    }
}
