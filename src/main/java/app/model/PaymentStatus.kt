package app.model

/** A payment's review status; [wire] is the server's string. */
enum class PaymentStatus(val wire: String) {
    SUBMITTED("SUBMITTED"),
    VERIFIED("VERIFIED"),
    REJECTED("REJECTED"),
}
