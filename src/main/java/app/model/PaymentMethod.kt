package app.model

/** How an order is paid; [wire] is the server's string. */
enum class PaymentMethod(val wire: String) {
    PREPAID_TRANSFER("PREPAID_TRANSFER"),
    CASH_ON_DELIVERY("CASH_ON_DELIVERY");

    companion object {
        fun findByWire(wire: String): PaymentMethod? = entries.firstOrNull { it.wire == wire }
    }
}
