package app.model

/** Groups of statuses that the order rules test against. */
object StatusSets {
    /** Payment statuses that mean a payment went wrong: a paid order with one is not cancelled from the app. */
    val errorStatuses: Set<PaymentStatus> = setOf(PaymentStatus.REJECTED)
}
