package app.orders2

/**
 * Equal order ids compare equal, so navigate() does not push the same upload screen twice in a
 * row.
 */
public class TransferUploadDestination(
    public val orderId: String
) : OrderDestination {
    public override fun toString(): String = "TransferUpload(orderId=$orderId)"

    public override fun hashCode(): Int = orderId.hashCode()

    public override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TransferUploadDestination) return false
        if (orderId != other.orderId) return false
        return true
    }
}
